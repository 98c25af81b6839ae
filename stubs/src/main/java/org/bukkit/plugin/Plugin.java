// Stand-in (stubs/) for Bukkit's Plugin, not the real interface; JavaPlugin holds what a plug-in has.
package org.bukkit.plugin;

public interface Plugin {
}
