/*
 * Keeps plugin-wide mutable state in public static collections and provides helpers that work out
 * each player's group from permissions. groupNames and groupPermissions hold the configured
 * groups, playerGroup maps a player name to that player's group, and playerScoreboard stores a
 * scoreboard per player name. updateAfterReload recomputes playerGroup for everyone online and
 * then rebuilds the tab scoreboards. It uses hasPermission, which asks LuckPerms first, then
 * PermissionsEx, then Bukkit's own permission check.
 */
package me.jalveren.prefixsystem.util;

import java.util.ArrayList;
import java.util.HashMap;

import me.lucko.luckperms.api.Contexts;
import me.lucko.luckperms.api.User;
import me.lucko.luckperms.api.caching.PermissionData;
import me.lucko.luckperms.api.context.ContextManager;
import me.jalveren.prefixsystem.PrefixSystem;
import me.jalveren.prefixsystem.manager.ConfigManager;
import me.jalveren.prefixsystem.manager.ScoreboardManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

public class PrefixUtils {

    public static ArrayList<String> groupNames = new ArrayList<>();
    public static ArrayList<String> groupPermissions = new ArrayList<>();
    public static HashMap<String, Integer> createGroup = new HashMap<>();
    public static HashMap<String, Integer> editGroup = new HashMap<>();
    public static HashMap<String, Scoreboard> playerScoreboard = new HashMap<>();
    public static HashMap<String, String> playerGroup = new HashMap<>();

    public static void sendConsoleMessage(String... message) {
        // Each argument is sent to the console as its own message.
        Bukkit.getConsoleSender().sendMessage(message);
    }

    /**
     * Every online player starts as "default". Each matching permission then overwrites that, so
     * the last match in groupPermissions wins. Every group is worked out before any scoreboard is
     * rebuilt, since each scoreboard shows every online player.
     */
    public static void updateAfterReload() {
        Bukkit.getOnlinePlayers().forEach(player -> {

            playerGroup.put(player.getName(), "default");
            groupPermissions.forEach(permission -> {
                if(permission != null && hasPermission(player, permission)) {
                    // The matching permission is mapped back to its group name through the group
                    // manager.
                    playerGroup.put(player.getName(), PrefixSystem.getInstance().getGroupManager().getGroupByPermission(permission));
                }
            });
        });
        Bukkit.getOnlinePlayers().forEach(player -> {
            // This whole step is skipped when tabPrefix is off, so existing scoreboards stay as
            // they are.
            if(ConfigManager.getOption("tabPrefix")) {
                // Clearing before setting rebuilds the board from the freshly computed groups.
                ScoreboardManager.clearScoreboard(player);
                ScoreboardManager.setScoreboard(player);
            }
        });
    }

    public static boolean hasPermission(Player player, String permission) {
        // LuckPerms takes priority when its API is present; PermissionsEx is used only without it,
        // and Bukkit's own check only when neither is present.
        if(PrefixSystem.getInstance().getLuckPermsApi() != null) {
            User user = PrefixSystem.getInstance().getLuckPermsApi().getUser(player.getUniqueId());
            ContextManager contextManager = PrefixSystem.getInstance().getLuckPermsApi().getContextManager();
            // Uses the contexts that currently apply to the user, and falls back to the static
            // contexts when none can be looked up.
            Contexts contexts = contextManager.lookupApplicableContexts(user).orElseGet(contextManager::getStaticContexts);
            PermissionData permissionData = user.getCachedData().getPermissionData(contexts);
            // asBoolean turns an undefined permission into false.
            return permissionData.getPermissionValue(permission).asBoolean();
        } else if(PrefixSystem.getInstance().getPermissionsEx() != null) {
            return PrefixSystem.getInstance().getPermissionsEx().has(player, permission);
        } else {
            return player.hasPermission(permission);
        }
    }
}
