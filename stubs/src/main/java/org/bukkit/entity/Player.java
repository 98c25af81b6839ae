// Stand-in (stubs/) for Bukkit's Player, not the real class: a player that the stand-in server's console joins,
// with the permissions given at join; what the player gets is printed on that console.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements CommandSender, HumanEntity, OfflinePlayer {

    private final String name;
    private final Set<String> permissions;
    private final PrintStream out;
    private Inventory openInventory;
    private Scoreboard scoreboard;

    public Player(String name, Collection<String> permissions, PrintStream out) {
        this.name = name;
        this.permissions = new HashSet<>(permissions);
        this.out = out;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The id an offline-mode server gives the name. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void sendMessage(String... messages) {
        for (String message : messages) out.println("[" + name + "] " + message);
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    /** Prints the title, then each filled slot: number, material:data value, display name and lore. */
    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        out.println("[" + name + "] opens " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            String lore = item.getItemMeta().getLore() == null ? "" : " " + item.getItemMeta().getLore();
            out.println("  " + slot + " " + item.getType() + ":" + item.getDurability() + " " + item.getItemMeta().getDisplayName() + lore);
        }
    }

    public void closeInventory() {
        openInventory = null;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }
}
