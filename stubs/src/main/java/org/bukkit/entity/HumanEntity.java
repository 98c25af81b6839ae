// Stand-in (stubs/) for Bukkit's HumanEntity, not the real interface.
package org.bukkit.entity;

public interface HumanEntity {

    String getName();
}
