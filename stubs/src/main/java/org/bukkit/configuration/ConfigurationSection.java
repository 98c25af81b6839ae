// Stand-in (stubs/) for Bukkit's ConfigurationSection, not the real class: a map of values, dotted paths
// walking nested maps.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

    protected final Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    /** The keys directly under this section (deep listing is not called). */
    public Set<String> getKeys(boolean deep) {
        return values.keySet();
    }

    /**
     * Unset paths give null here; in Bukkit, get falls back to any default added with addDefault.
     */
    public Object get(String path) {
        Map<String, Object> parent = parent(path, false);
        return parent == null ? null : parent.get(last(path));
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
    }

    /** Sets the value at the path; null removes it. */
    public void set(String path, Object value) {
        Map<String, Object> parent = parent(path, value != null);
        if (parent == null) return;
        if (value == null) parent.remove(last(path));
        else parent.put(last(path), value);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> parent(String path, boolean create) {
        Map<String, Object> map = values;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1 && map != null; i++) {
            if (create && !(map.get(keys[i]) instanceof Map)) map.put(keys[i], new LinkedHashMap<String, Object>());
            Object next = map.get(keys[i]);
            map = next instanceof Map ? (Map<String, Object>) next : null;
        }
        return map;
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }
}
