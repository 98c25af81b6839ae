// Stand-in (stubs/) for Bukkit's Material, not the real enum: the materials PrefixSystem names, with their old ids.
package org.bukkit;

public enum Material {
    AIR(0), REDSTONE_TORCH_ON(76), STAINED_GLASS_PANE(160), PAPER(339), INK_SACK(351), SKULL_ITEM(397), REDSTONE_COMPARATOR(404);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) if (material.id == id) return material;
        return null;
    }

    public static Material getMaterial(String name) {
        for (Material material : values()) if (material.name().equals(name)) return material;
        return null;
    }
}
