// Stand-in (stubs/) for Bukkit's SkullMeta, not the real class; skulls are not reached by PrefixSystem's menus.
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {

    public void setOwner(String owner) {
    }
}
