// Stand-in (stubs/) for Bukkit's Enchantment, not the real class.
package org.bukkit.enchantments;

public class Enchantment {

    public static final Enchantment DURABILITY = new Enchantment();
}
