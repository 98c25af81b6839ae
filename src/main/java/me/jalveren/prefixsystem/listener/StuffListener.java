/*
 * Handles player join, quit, inventory click and chat events once constructed, and keeps
 * per-player state in PrefixUtils' static maps: playerGroup holds each online player's group, and
 * createGroup and editGroup hold the current dialog step. A click in the groups menu starts a
 * dialog by setting a step. From then on, each chat message from that player is cancelled and
 * taken by onPlayerChat, which stores the answer and moves to the next step until the dialog ends.
 * When the chatPrefix option is on, players in no dialog have their chat reformatted with their
 * group's chat prefix and suffix. Group data is read and written through GroupManager.
 */
package me.jalveren.prefixsystem.listener;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.jalveren.prefixsystem.PrefixSystem;
import me.jalveren.prefixsystem.manager.ConfigManager;
import me.jalveren.prefixsystem.manager.GroupManager;
import me.jalveren.prefixsystem.manager.MessageManager;
import me.jalveren.prefixsystem.manager.ScoreboardManager;
import me.jalveren.prefixsystem.util.Inventorys;
import me.jalveren.prefixsystem.util.PrefixUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Assigns each player's group on join, handles clicks in the admin menus, and runs the chat-driven
 * create and edit dialogs. The fields keep each player's dialog answers between chat messages, by
 * player name. During editing, groupRanking holds the chosen field name, not a ranking.
 */
public class StuffListener implements Listener {

    /**
     * Concurrent maps, because the click handler writes groupName on the main server thread and
     * the chat handler, which runs for AsyncPlayerChatEvent, reads and writes these maps off that
     * thread.
     */
    private Map<String, String> groupName = new ConcurrentHashMap<>(), groupPermission = new ConcurrentHashMap<>(), groupPrefix = new ConcurrentHashMap<>(),
            groupChatPrefix = new ConcurrentHashMap<>(), groupChatSuffix = new ConcurrentHashMap<>(), groupRanking = new ConcurrentHashMap<>();
    /**
     * Read once at construction, so the listener must be created after PrefixSystem has built its
     * GroupManager, as onInit does.
     */
    private GroupManager groupManager = PrefixSystem.getInstance().getGroupManager();

    public StuffListener() {
        Bukkit.getPluginManager().registerEvents(this, PrefixSystem.getInstance());
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        PrefixUtils.playerGroup.put(player.getName(), "default");
        for (String permission : PrefixUtils.groupPermissions) {
            if (PrefixUtils.hasPermission(player, permission)) {
                PrefixUtils.playerGroup.put(player.getName(), groupManager.getGroupByPermission(permission));
            }
        }
        // Every online player's scoreboard is set again, not only the joiner's, and only when the
        // tabPrefix option is on.
        if (ConfigManager.getOption("tabPrefix")) {
            for (Player all : Bukkit.getOnlinePlayers()) {
                ScoreboardManager.setScoreboard(all);
            }
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Drops the player's group and any open dialog step, so a player who rejoins starts with
        // no dialog.
        PrefixUtils.playerGroup.remove(player.getName());
        PrefixUtils.createGroup.remove(player.getName());
        PrefixUtils.editGroup.remove(player.getName());
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Any exception ends handling silently. A click on an empty slot gives an empty item name,
        // so it is still cancelled in the menus.
        try {
            Player player = (Player) event.getWhoClicked();
            // Menus are recognised only by their title text, and items by their display name, both
            // compared ignoring case.
            String inventoryName = player.getOpenInventory().getTitle();
            String itemName = event.getCurrentItem() == null || event.getCurrentItem().getItemMeta() == null ? "" : event.getCurrentItem().getItemMeta().getDisplayName();
            String prefix = MessageManager.getMessage("messagePrefix");

            if (inventoryName.equalsIgnoreCase("§c§lPrefixSystem")) {
                // Cancelling keeps items from being taken out of the menu. This happens before any
                // button check, so clicks on other slots are blocked too.
                event.setCancelled(true);
                if (itemName.equalsIgnoreCase("§e§lReload Config")) {
                    PrefixUtils.updateAfterReload();
                    player.sendMessage(MessageFormat.format(MessageManager.getMessage("config.reloaded"), prefix));
                    player.closeInventory();
                    return;
                } else if (itemName.equalsIgnoreCase("§e§lGroups")) {
                    player.openInventory(Inventorys.getGroupInventory());
                    return;
                }
            } else if (inventoryName.equalsIgnoreCase("§c§lGroups")) {
                event.setCancelled(true);
                // Group entries are ink sacks whose display name is the group name. Every other
                // item in this menu is a control button.
                if (event.getCurrentItem().getType().equals(Material.INK_SACK)) {
                    // A left click starts the edit dialog at step 1 and remembers the group's
                    // display name for onPlayerChat.
                    if (event.getClick().equals(ClickType.LEFT) || event.getClick().equals(ClickType.SHIFT_LEFT)) {
                        player.closeInventory();
                        player.sendMessage(MessageFormat.format(MessageManager.getMessage("group.edit.message"), prefix));
                        PrefixUtils.editGroup.put(player.getName(), 1);
                        groupName.put(player.getName(), itemName);
                    } else if (event.getClick().equals(ClickType.RIGHT) || event.getClick().equals(ClickType.SHIFT_RIGHT)) {
                        // The default group is the fallback that onPlayerJoin assigns by name, so
                        // it cannot be deleted. The menu stays open.
                        if (itemName.equalsIgnoreCase("default")) {
                            player.sendMessage(MessageFormat.format(MessageManager.getMessage("group.cantdelete"), prefix, itemName));
                            return;
                        }
                        player.closeInventory();
                        // The permission is looked up before deleteGroup runs below, while the
                        // group still exists in storage.
                        PrefixUtils.groupPermissions.remove(groupManager.getPermission(itemName));
                        PrefixUtils.groupNames.remove(itemName);
                        player.sendMessage(MessageFormat.format(MessageManager.getMessage("group.deleted"), prefix, itemName));

                        // After 20 ticks (one second at the normal 20 ticks per second), every
                        // online player's group is worked out again, members of the deleted group
                        // included, and then every scoreboard is rebuilt.
                        Bukkit.getScheduler().scheduleSyncDelayedTask(PrefixSystem.getInstance(), PrefixUtils::updateAfterReload, 20L);
                        // Runs now, within this click, so the group is already gone from storage
                        // when the delayed update scheduled above runs.
                        groupManager.deleteGroup(itemName);
                    }
                } else {
                    if (itemName.equalsIgnoreCase("§a§ladd Group")) {
                        // Creation is refused once exactly 36 group names are listed. For example,
                        // with 35 listed, a 36th can still be added.
                        if (PrefixUtils.groupNames.size() != 36) {
                            player.closeInventory();
                            player.sendMessage(MessageFormat.format(MessageManager.getMessage("group.create.name"), prefix));
                            // Step 1 of the create dialog waits for the group name in chat.
                            PrefixUtils.createGroup.put(player.getName(), 1);
                        } else {
                            player.closeInventory();
                            player.sendMessage(MessageFormat.format(MessageManager.getMessage("group.reachedLimit"), prefix));
                        }
                        return;
                    }
                    if (itemName.startsWith("§eChat§7Prefix§8: ")) {
                        boolean chatPrefix = ConfigManager.getOption("chatPrefix");
                        // Flips the saved option. Reopening the groups menu builds it again
                        // through getGroupInventory after the change.
                        ConfigManager.setOption("chatPrefix", !chatPrefix);
                        player.openInventory(Inventorys.getGroupInventory());
                        return;
                    }
                    if (itemName.startsWith("§eTab§7Prefix§8: ")) {
                        // The new value is worked out once and captured by the task, so the task
                        // acts on the state just chosen. False clears every online player's
                        // scoreboard and true sets every one.
                        boolean value = !ConfigManager.getOption("tabPrefix");

                        Bukkit.getScheduler().scheduleSyncDelayedTask(PrefixSystem.getInstance(), () -> {
                            if (!value) {
                                for (Player all : Bukkit.getOnlinePlayers()) {
                                    ScoreboardManager.clearScoreboard(all);
                                }
                            } else {
                                for (Player all : Bukkit.getOnlinePlayers()) {
                                    ScoreboardManager.setScoreboard(all);
                                }
                            }
                        }, 20L);
                        // Saved at once, but the scoreboards change only when the delayed task
                        // runs 20 ticks later.
                        ConfigManager.setOption("tabPrefix", value);
                        player.openInventory(Inventorys.getGroupInventory());
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        try {
            Player player = event.getPlayer();
            String message = event.getMessage();
            String prefix = MessageManager.getMessage("messagePrefix");
            String playerName = player.getName();
            // The group comes from the map that onPlayerJoin filled.
            String groupName = PrefixUtils.playerGroup.get(playerName);
            // Both values are looked up for every message, dialog answers included, before the
            // branch is chosen.
            String groupSuffix = groupManager.getChatSuffix(groupName);
            String groupPrefix = groupManager.getChatPrefix(groupName);

            // The create dialog runs in steps: 1 name, 2 permission, 3 tab prefix, 4 chat prefix,
            // 5 chat suffix, 6 ranking, 7 confirm. Each step stores the message as its answer,
            // sends the prompt for the next step and moves the step on.
            if (PrefixUtils.createGroup.containsKey(playerName)) {
                event.setCancelled(true);
                switch (PrefixUtils.createGroup.get(playerName)) {
                    case 1:
                        this.groupName.put(playerName, message);
                        // contains compares with equals, so the check is case-sensitive: with vip
                        // listed, VIP passes.
                        if (PrefixUtils.groupNames.contains(this.groupName.get(playerName))) {
                            player.sendMessage(MessageFormat.format(MessageManager.getMessage("group.alreadyExist"), prefix, this.groupName.get(playerName)));
                            // A duplicate name ends the dialog, so the player has to click add
                            // Group again.
                            PrefixUtils.createGroup.remove(playerName);
                            return;
                        }
                        player.sendMessage(MessageFormat.format(MessageManager.getMessage("group.create.permission"), prefix));
                        PrefixUtils.createGroup.put(playerName, 2);
                        return;
                    case 2:
                        this.groupPermission.put(playerName, message);
                        player.sendMessage(MessageFormat.format(MessageManager.getMessage("group.create.prefix"), prefix));
                        PrefixUtils.createGroup.put(playerName, 3);
                        return;
                    case 3:
                        this.groupPrefix.put(playerName, message);
                        player.sendMessage(MessageFormat.format(MessageManager.getMessage("group.create.chatprefix"), prefix));
                        PrefixUtils.createGroup.put(playerName, 4);
                        return;
                    case 4:
                        this.groupChatPrefix.put(playerName, message);
                        player.sendMessage(MessageFormat.format(MessageManager.getMessage("group.create.chatsuffix"), prefix));
                        PrefixUtils.createGroup.put(playerName, 5);
                        return;
                    case 5:
                        this.groupChatSuffix.put(playerName, message);
                        player.sendMessage(MessageFormat.format(MessageManager.getMessage("group.create.ranking"), prefix));
                        PrefixUtils.createGroup.put(playerName, 6);
                        return;
                    case 6:
                        this.groupRanking.put(playerName, message);
                        player.sendMessage(MessageFormat.format(MessageManager.getMessage("group.create.finish"), prefix));
                        PrefixUtils.createGroup.put(playerName, 7);
                        return;
                    case 7:
                        // Only finish or cancel, in any case, end step 7. Any other reply sends
                        // the confirm prompt again.
                        if (message.equalsIgnoreCase("finish")) {
                            // A failed create throws before the message, and the dialog stays at step 7.
                            groupManager.createGroup(this.groupName.get(playerName), this.groupPermission.get(playerName), this.groupPrefix.get(playerName), this.groupChatPrefix.get(playerName), this.groupChatSuffix.get(playerName), this.groupRanking.get(playerName));
                            player.sendMessage(MessageFormat.format(MessageManager.getMessage("group.created"), prefix, this.groupName.get(playerName)));
                            // Lists the groups again, so the new one sorts among the others and default stays last.
                            PrefixSystem.getInstance().hashGroups();

                            this.groupName.remove(playerName);
                            this.groupPermission.remove(playerName);
                            this.groupPrefix.remove(playerName);
                            this.groupChatPrefix.remove(playerName);
                            this.groupChatSuffix.remove(playerName);
                            this.groupRanking.remove(playerName);

                            PrefixUtils.createGroup.remove(playerName);
                            return;
                        } else if (message.equalsIgnoreCase("cancel")) {
                            player.sendMessage(MessageFormat.format(MessageManager.getMessage("group.create.canceled"), prefix));

                            this.groupName.remove(playerName);
                            this.groupPermission.remove(playerName);
                            this.groupPrefix.remove(playerName);
                            this.groupChatPrefix.remove(playerName);
                            this.groupChatSuffix.remove(playerName);
                            this.groupRanking.remove(playerName);

                            PrefixUtils.createGroup.remove(playerName);
                            return;
                        } else {
                            player.sendMessage(MessageFormat.format(MessageManager.getMessage("group.create.finish"), prefix));
                        }
                        return;
                }
            } else if (PrefixUtils.editGroup.containsKey(playerName)) {
                // Both stay null until step 2 picks them from the chosen field.
                String typeMessage = null, sqlType = null;
                event.setCancelled(true);

                // A break leaves the switch without changing the step, so the player is asked
                // again at the same step.
                switch (PrefixUtils.editGroup.get(playerName)) {
                    case 1:
                        // The default group's name and permission are locked. Its other fields can
                        // still be edited.
                        if (this.groupName.get(playerName).equalsIgnoreCase("default") && (message.equalsIgnoreCase("name") || message.equalsIgnoreCase("permission"))) {
                            player.sendMessage(MessageFormat.format("{0} The §7Name§8/§ePermission §7of §7the §7default §7Group §7can't §7be §7changed", prefix));
                            break;
                        }
                        // A field that is not in the list is asked for again, the step staying at 1.
                        if (!Arrays.asList("name", "permission", "prefix", "chatprefix", "chatsuffix", "ranking").contains(message.toLowerCase())) {
                            player.sendMessage(MessageFormat.format(MessageManager.getMessage("group.edit.message"), prefix));
                            break;
                        }
                        // Stored in lower case, so step 2 matches the field whatever case the
                        // player typed.
                        player.sendMessage(MessageFormat.format(MessageManager.getMessage("group.edit.changeMessage"), prefix, message.toLowerCase()));
                        this.groupRanking.put(playerName, message.toLowerCase());
                        PrefixUtils.editGroup.put(playerName, 2);
                        return;
                    case 2:
                        // Maps the chosen field, one that step 1 let through, to a column name and a
                        // message key.
                        String field = this.groupRanking.get(playerName);
                        if (field.equalsIgnoreCase("name")) {
                            sqlType = "Name";
                            typeMessage = "group.edit.name";
                        } else if (field.equalsIgnoreCase("permission")) {
                            sqlType = "Perm";
                            typeMessage = "group.edit.permission";
                        } else if (field.equalsIgnoreCase("prefix")) {
                            sqlType = "Prefix";
                            typeMessage = "group.edit.prefix";
                        } else if (field.equalsIgnoreCase("chatprefix")) {
                            sqlType = "ChatPrefix";
                            typeMessage = "group.edit.chatprefix";
                        } else if (field.equalsIgnoreCase("chatsuffix")) {
                            sqlType = "ChatSuffix";
                            typeMessage = "group.edit.chatsuffix";
                        } else if (field.equalsIgnoreCase("ranking")) {
                            sqlType = "Ranking";
                            typeMessage = "group.edit.ranking";
                        }
                        // The message is the new value, written to the column picked above for the
                        // group remembered from the click.
                        groupManager.editGroup(this.groupName.get(playerName), sqlType, message);
                        // A new name or permission changes the listed groups and who is in them; any edit
                        // shows in the tab list.
                        PrefixSystem.getInstance().hashGroups();
                        PrefixUtils.updateAfterReload();
                        player.sendMessage(MessageFormat.format(MessageManager.getMessage(typeMessage), prefix, message));
                        // The edit ends after one field. The stored group name stays until the
                        // next click overwrites it.
                        PrefixUtils.editGroup.remove(playerName);
                        this.groupRanking.remove(playerName);
                        return;
                }
            } else if (ConfigManager.getOption("chatPrefix")) {

                // The message becomes part of the chat format string, so '%' has to be escaped
                if (message.contains("%")) {
                    // For example, "50%" becomes "50%%", which the format prints as "50%".
                    message = message.replace("%", "%%");
                }

                if (groupSuffix == null) {
                    groupSuffix = groupManager.getChatSuffix(groupName);
                }

                if (groupPrefix == null) {
                    groupPrefix = groupManager.getChatPrefix(groupName);
                }

                // A space goes before the suffix so it does not run into the name. With the chat
                // prefix "&c[A] ", the name Steve, the suffix "&7:" and the message "hi", the line
                // becomes "&c[A] Steve &7:hi".
                if (!groupSuffix.startsWith(" ")) {
                    groupSuffix = " " + groupSuffix;
                }

                // The format holds no placeholders, so the whole line is fixed text. The '&'
                // colour codes are turned into Minecraft colour codes across all four parts, the
                // player's own message included.
                event.setFormat(ChatColor.translateAlternateColorCodes(
                        '&',
                        groupPrefix + playerName + groupSuffix + message));
            }
        } catch (Exception exception) {
            // Errors are printed to the server log. A message that was already cancelled stays
            // cancelled, and otherwise it is sent in its normal format.
            exception.printStackTrace();
        }
    }
}
