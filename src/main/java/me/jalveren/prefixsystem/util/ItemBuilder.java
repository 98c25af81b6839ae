/*
 * Collects item settings through chained setters that each return the builder, then turns them
 * into a Bukkit ItemStack in build. Before building, build gives amount, material and sub id
 * default values and writes those back to the fields. A skull item with sub id 3 takes a separate
 * path through SkullMeta so that its owner can be set. Every other item goes through plain
 * ItemMeta, and the enchanted, unbreakable, lore and display name settings are applied in the same
 * way on both paths.
 */
package me.jalveren.prefixsystem.util;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

@SuppressWarnings("deprecation")
public class ItemBuilder {

	private ItemStack itemStack;
	private ItemMeta itemMeta;
	private Material material;
	private int subId, amount;
	private boolean enchanted, unbreakable;
	private List<String> lore;
	private String skullOwner, displayName;

	public ItemBuilder(Material itemType) {
		this.material = itemType;
	}

	public ItemBuilder(int itemId) {
		// Material.getMaterial returns null for an unknown id or name, and build then turns null
		// into AIR.
		this.material = Material.getMaterial(itemId);
	}

	public ItemBuilder(String itemName) {
		this.material = Material.getMaterial(itemName);
	}

	public ItemBuilder setAmount(int itemAmount) {
		this.amount = itemAmount;
		return this;
	}

	public ItemBuilder setSubId(int subId) {
		this.subId = subId;
		return this;
	}

	public ItemBuilder setDisplayName(String displayName) {
		this.displayName = displayName;
		return this;
	}

	public ItemBuilder setLore(String... lore) {
		// Wraps the array in a fixed-size list backed by it.
		this.lore = Arrays.asList(lore);
		return this;
	}

	public ItemBuilder setLore(List<String> lore) {
		this.lore = lore;
		return this;
	}

	public ItemBuilder setEnchanted(boolean enchanted) {
		this.enchanted = enchanted;
		return this;
	}

	public ItemBuilder setUnbreakable(boolean unbreakable) {
		this.unbreakable = unbreakable;
		return this;
	}

	public ItemBuilder setSkullOwner(String skullOwner) {
		this.skullOwner = skullOwner;
		return this;
	}

	public ItemStack build() {

		// Amounts out of range become 1: 0, -5, 64 and 100 all give 1, while 1 to 63 are kept.
		if(this.amount <= 0 || this.amount >= 64) {
			this.amount = 1;
		}

		if(this.material == null) {
			this.material = Material.AIR;
		}

		// Negative sub ids are raised to 0 before the cast to short.
		if(this.subId <= 0) {
			this.subId = 0;
		}

		itemStack = new ItemStack(this.material, this.amount, (short) this.subId);

		// Only a skull item with sub id 3 gets SkullMeta; a SKULL_ITEM with any other sub id takes
		// the general path below, which never sets an owner.
		if(subId == 3 && this.material.equals(Material.SKULL_ITEM)) {

			SkullMeta skullMeta = (SkullMeta) itemStack.getItemMeta();
			skullMeta.setOwner(this.skullOwner);

			if(enchanted) {
				// The enchantment is added at level 1 with the level restriction ignored, and the
				// flag hides it from the tooltip.
				skullMeta.addEnchant(Enchantment.DURABILITY, 1, true);
				skullMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
			}

			if(unbreakable) {
				skullMeta.spigot().setUnbreakable(true);
				skullMeta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
			}

			// An empty lore list is skipped, so an empty list is never set on the meta.
			if(this.lore != null && !this.lore.isEmpty()) {
				skullMeta.setLore(this.lore);
			}

			if(this.displayName != null) {
				skullMeta.setDisplayName(this.displayName);
			}

			itemStack.setItemMeta(skullMeta);
			return itemStack;
		}

		itemMeta = itemStack.getItemMeta();

		// AIR has no item meta, so nothing more can be set on it.
		if(itemMeta == null) {
			return itemStack;
		}

		if(enchanted) {
			itemMeta.addEnchant(Enchantment.DURABILITY, 1, true);
			itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		}

		if(unbreakable) {
			itemMeta.spigot().setUnbreakable(true);
			itemMeta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
		}

		if(this.lore != null && !this.lore.isEmpty()) {
			itemMeta.setLore(this.lore);
		}

		if(this.displayName != null) {
			itemMeta.setDisplayName(this.displayName);
		}

		itemStack.setItemMeta(itemMeta);
		return itemStack;
	}
}
