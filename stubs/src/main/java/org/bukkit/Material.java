// Stand-in for the host's Material: the block and item types the project names, looked up by name.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, GRAVEL, COAL_ORE, IRON_ORE, GOLD_ORE, REDSTONE_ORE, DIAMOND_ORE, LAPIS_ORE, EMERALD_ORE, CHEST,
    ENCHANTMENT_TABLE, ENDER_PORTAL_FRAME, FENCE, FENCE_GATE, CACTUS, WOOD, LOG, STICK, APPLE, BREAD;

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
