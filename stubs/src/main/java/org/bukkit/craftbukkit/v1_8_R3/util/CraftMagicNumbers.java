// Stand-in for the host's CraftMagicNumbers: the block a Bukkit material names.
package org.bukkit.craftbukkit.v1_8_R3.util;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.Blocks;

import org.bukkit.Material;

public final class CraftMagicNumbers {

    private CraftMagicNumbers() {
    }

    /** The block of the material's name; air for a material that is no block. */
    public static Block getBlock(Material material) {
        Block block = material == null ? null : Block.getByName(material.name());
        return block == null ? Blocks.AIR : block;
    }
}
