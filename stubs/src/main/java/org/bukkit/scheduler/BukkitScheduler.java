// Stand-in (stubs/) for Bukkit's scheduler, not the real class: delayed tasks that run when the stand-in
// server's console advances the ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int lastId;

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable runnable, long delay) {
        tasks.add(new Task((JavaPlugin) plugin, runnable, currentTick + delay));
        return ++lastId;
    }

    /** Advances the given number of ticks, running each task of an enabled plug-in when it falls due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due > currentTick) continue;
                tasks.remove(task);
                if (!task.plugin.isEnabled()) continue;
                try {
                    task.runnable.run();
                } catch (Throwable t) {
                    Bukkit.getLogger().log(Level.WARNING, "Task of " + task.plugin.getName() + " generated an exception", t);
                }
            }
        }
    }

    private static class Task {

        final JavaPlugin plugin;
        final Runnable runnable;
        final long due;

        Task(JavaPlugin plugin, Runnable runnable, long due) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
        }
    }
}
