/*
 * Builds the plugin's chest menus from scratch on every call: a nine-slot main menu with reload,
 * credits and groups buttons, and a 45-slot group menu. The group menu puts toggle buttons for the
 * chat and tab prefix options and an add button in its bottom row. It places one dye item per name
 * in PrefixUtils.groupNames in the rows above, tinted from that group's prefix through
 * getColorByte. Both methods overwrite the single static inventory field and return a new
 * inventory each time.
 */
package me.jalveren.prefixsystem.util;

import java.util.ArrayList;

import me.jalveren.prefixsystem.PrefixSystem;
import me.jalveren.prefixsystem.manager.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;

public class Inventorys {

	private static Inventory inventory;

	public static Inventory getMainInventory() {
		// All nine slots get blank-named panes first, then slots 2, 4 and 6 are overwritten with
		// the buttons.
		inventory = Bukkit.createInventory(null, 9, "§c§lPrefixSystem");
		for(int i = 0; i < 9; i++) {
			inventory.setItem(i, new ItemBuilder(Material.STAINED_GLASS_PANE).setSubId(15).setDisplayName("§7").build());
		}
		inventory.setItem(2, new ItemBuilder(Material.REDSTONE_TORCH_ON).setDisplayName("§e§lReload Config").build());
		inventory.setItem(4, new ItemBuilder(Material.PAPER).setLore(" ", "§7Made §7by §9§lExampleDev", "§7Twitter §b§l@ExampleDev", " ").setDisplayName("§e§lCredits").build());
		inventory.setItem(6, new ItemBuilder(Material.REDSTONE_COMPARATOR).setDisplayName("§e§lGroups").build());
		return inventory;
	}

	public static Inventory getGroupInventory() {
		inventory = Bukkit.createInventory(null, 45, "§c§lGroups");
		// Slots 36 to 44 form the last row; 36, 37 and 40 are left out here because they are set
		// separately below.
		int[] slots = {38,39,41,42,43,44};
		String groupPrefix = null;
		ArrayList<String> addedGroup = new ArrayList<>();

		for (int slot : slots) {
			inventory.setItem(slot, new ItemBuilder(Material.STAINED_GLASS_PANE).setSubId(15).setDisplayName("§7").build());
		}

		inventory.setItem(40, new ItemBuilder(Material.STAINED_GLASS_PANE).setSubId(5).setDisplayName("§a§ladd Group").build());
		// The pane's sub id and its label both follow the chatPrefix option: 5 with Enabled when
		// it is on, 14 with Disabled when it is off.
		inventory.setItem(36, new ItemBuilder(Material.STAINED_GLASS_PANE).setSubId(ConfigManager.getOption("chatPrefix") ? 5 : 14).setDisplayName("§eChat§7Prefix§8: " + (ConfigManager.getOption("chatPrefix") ? "§aEnabled" : "§cDisabled")).build());
		inventory.setItem(37, new ItemBuilder(Material.STAINED_GLASS_PANE).setSubId(ConfigManager.getOption("tabPrefix") ? 5 : 14).setDisplayName("§eTab§7Prefix§8: " + (ConfigManager.getOption("tabPrefix") ? "§aEnabled" : "§cDisabled")).build());

		// Each group goes in once, in the order of groupNames, tracked by addedGroup; groups past
		// slot 35 are left out, as the buttons take the last row.
		for (int slot = 0; slot < 35; slot++) {
			for (String groupName : PrefixUtils.groupNames)
				if (slot < 36 && !addedGroup.contains(groupName)) {
					// The prefix is fetched from the group manager for each group as it is placed.
					groupPrefix = PrefixSystem.getInstance().getGroupManager().getPrefix(groupName);
					// getColorByte always returns a single digit, so Byte.parseByte gets a value
					// from 0 to 9 and does not throw.
					inventory.setItem(slot, new ItemBuilder(Material.INK_SACK).setSubId(Byte.parseByte(getColorByte(groupPrefix))).setLore(" ", "§7Left-Click§8: §eEdit", "§7Right-Click§8: §eDelete").setDisplayName(groupName).build());
					addedGroup.add(groupName);
					slot++;
				}
		}
		return inventory;
	}

	/**
	 * A non-numeric string and a null string both count as not an integer.
	 */
	private static boolean isInteger(String s) {
		try {
			Integer.parseInt(s);
		} catch(NumberFormatException e) {
			return false;
		} catch(NullPointerException e) {
			return false;
		}
		return true;
	}

    /**
     * Removes '&' and takes the first character. For example, "&4Admin" gives "4", and "Admin",
     * "&" or "" fall back to "7". The result always has one character, so parseByte gets a
     * single-character string.
     */
    private static String getColorByte(String message) {
	    message = String.valueOf((message.replace("&", "") + "7").charAt(0));
	    return isInteger(message) ? message : "7";
    }
}
