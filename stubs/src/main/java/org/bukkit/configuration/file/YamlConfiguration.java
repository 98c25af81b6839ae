// Stand-in (stubs/) for Bukkit's YamlConfiguration, not the real class: SnakeYAML reads and writes the file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends ConfigurationSection {

    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final Options options = new Options();
    private String header;

    public YamlConfiguration() {
        super(new LinkedHashMap<>());
    }

    /** A missing or unreadable file loads as an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        if (!file.isFile()) return configuration;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Object data = new Yaml().load(reader);
            if (data instanceof Map) configuration.values.putAll(withStringKeys((Map<?, ?>) data));
        } catch (Exception e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return configuration;
    }

    private static Map<String, Object> withStringKeys(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        map.forEach((key, value) -> result.put(String.valueOf(key), value instanceof Map ? withStringKeys((Map<?, ?>) value) : value));
        return result;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public Options options() {
        return options;
    }

    /** Writes the header as # lines, then the values as block YAML. */
    public void save(File file) throws IOException {
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String text = new Yaml(dumperOptions).dump(values);
        if (header != null) text = "# " + header.replace("\n", "\n# ") + "\n" + text;
        // The parent folder is not created here, unlike Bukkit's save, which creates missing
        // parent directories before writing.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public class Options {

        /** Copies the defaults into the values that are not set. */
        public Options copyDefaults(boolean value) {
            if (value) defaults.forEach((path, defaultValue) -> {
                if (get(path) == null) set(path, defaultValue);
            });
            return this;
        }

        public Options header(String value) {
            header = value;
            return this;
        }
    }
}
