package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/** Plainest form of the village: one cobblestone house at sea level, one per 32x32 chunks of plains, desert or savanna. */
public class VillageGenerator extends StructureGeneratorBase {

    @Override
    public boolean hasStructureAt(int chunkX, int chunkZ) {
        return isRegionStart(chunkX, chunkZ, 32, 8, 10387312);
    }

    @Override
    public int getSpawnHeight() {
        return 64;
    }

    @Override
    protected StructureBox createStart(ChunkCache world, int chunkX, int chunkZ) {
        BiomeBase biome = biomeAt(world, chunkX, chunkZ);
        if (biome != BiomeBase.PLAINS && biome != BiomeBase.DESERT && biome != BiomeBase.SAVANNA) {
            return null;
        }
        BlockPosition min = new BlockPosition(chunkX * 16 + 4, getSpawnHeight(), chunkZ * 16 + 4);
        return new StructureBox(min, min.a(6, 4, 6), Blocks.COBBLESTONE.getBlockData(), Blocks.AIR.getBlockData());
    }
}
