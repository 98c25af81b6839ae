// Stand-in (stubs/) for Bukkit's ItemMeta, not the real class: a display name and lore. Enchanting and
// unbreakable items are not reached by PrefixSystem's menus, so those members do nothing.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta {

    private String displayName;
    private List<String> lore;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<String> getLore() {
        return lore;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    public void addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
    }

    public void addItemFlags(ItemFlag... flags) {
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public static class Spigot {

        public void setUnbreakable(boolean unbreakable) {
        }
    }
}
