// Stand-in (stubs/) for Bukkit's static entry point, not the real class: it hands on to the stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

import standin.StandInServer;

public final class Bukkit {

    private static StandInServer server;

    public static void setServer(StandInServer server) {
        Bukkit.server = server;
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }

    public static ScoreboardManager getScoreboardManager() {
        return new ScoreboardManager();
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.console;
    }

    public static Logger getLogger() {
        return server.logger;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    /**
     * This stub ignores the owner argument, whereas Bukkit keeps it as the inventory's holder.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(size, title);
    }
}
