// Stand-in (stubs/) for Bukkit's PluginManager, not the real class: it enables and disables the stand-in
// server's plug-ins and passes events to the @EventHandler methods of the listeners of enabled ones.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    public final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, (JavaPlugin) plugin);
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugins.add(plugin);
        try {
            plugin.setEnabled(true);
        } catch (Throwable t) {
            Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), t);
        }
    }

    /** A plug-in gets its onDisable() once; a disabled one gets no more events. */
    public void disablePlugin(Plugin plugin) {
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            Bukkit.getLogger().log(Level.SEVERE, "Error occurred while disabling " + ((JavaPlugin) plugin).getName(), t);
        }
    }

    public void callEvent(Object event) {
        listeners.forEach((listener, plugin) -> {
            for (Method method : listener.getClass().getMethods()) {
                if (!plugin.isEnabled() || !method.isAnnotationPresent(EventHandler.class) || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(listener, event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + plugin.getName(), e.getCause() != null ? e.getCause() : e);
                }
            }
        });
    }
}
