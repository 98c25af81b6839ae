// Stand-in (stubs/) for Bukkit's ItemFlag, not the real enum.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS, HIDE_UNBREAKABLE
}
