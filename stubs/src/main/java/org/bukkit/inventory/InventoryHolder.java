// Stand-in (stubs/) for Bukkit's InventoryHolder, not the real interface.
package org.bukkit.inventory;

public interface InventoryHolder {
}
