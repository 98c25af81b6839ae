// Stand-in (stubs/) for Bukkit's ClickType, not the real enum.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT
}
