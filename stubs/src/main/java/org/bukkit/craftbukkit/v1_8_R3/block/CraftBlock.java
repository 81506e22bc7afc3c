// Stand-in for the host's CraftBlock: the Bukkit view of a block of a world, and the conversion from Bukkit's biomes
// to the host's.
package org.bukkit.craftbukkit.v1_8_R3.block;

import net.minecraft.server.v1_8_R3.BiomeBase;

import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;

public final class CraftBlock implements Block {

    /** The host's biome id for each of Biome's constants, in their order. */
    private static final int[] BIOME_IDS = {
            0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
            31, 32, 33, 34, 35, 36, 37, 38, 39,
            129, 130, 131, 132, 133, 134, 140, 149, 151, 155, 156, 157, 158, 160, 161, 162, 163, 164, 165, 166, 167
    };

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public CraftBlock(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    public static BiomeBase biomeToBiomeBase(Biome biome) {
        return biome == null ? null : BiomeBase.getBiome(BIOME_IDS[biome.ordinal()]);
    }
}
