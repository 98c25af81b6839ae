// Stand-in (stubs/) for Bukkit's JavaPlugin, not the real class: what the stand-in server gives a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin implements Plugin {

    private final Map<String, Command> commands = new HashMap<>();
    private PluginDescriptionFile description;
    private File dataFolder;
    private boolean enabled;

    /** Called by the stand-in server once it has made the plug-in. */
    public void init(PluginDescriptionFile description, File dataFolder, Collection<String> commandNames) {
        this.description = description;
        this.dataFolder = dataFolder;
        for (String name : commandNames) commands.put(name, new Command());
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public String getName() {
        return description.getName();
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Marks the plug-in first, then calls onEnable() or onDisable() when the state changes. */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
