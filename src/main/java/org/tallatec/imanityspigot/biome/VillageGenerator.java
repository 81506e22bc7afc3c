/*
 * hasStructureAt leaves the choice of starting chunk to isRegionStart. createStart then accepts
 * only plains, desert or savanna there, and builds one BoxPiece from cobblestone and air at spawn
 * height 64.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.StructureBoundingBox;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/** Plainest form of the village: one cobblestone house at sea level, one per 32x32 chunks of plains, desert or savanna. */
public class VillageGenerator extends StructureGeneratorBase {

    @Override
    public String getName() {
        return "Village";
    }

    @Override
    public boolean hasStructureAt(int chunkX, int chunkZ) {
        return isRegionStart(chunkX, chunkZ, 32, 8, 10387312);
    }

    @Override
    public int getSpawnHeight() {
        return 64;
    }

    @Override
    protected StructureStart createStart(ChunkCache world, Random random, int chunkX, int chunkZ) {
        BiomeBase biome = biomeAt(world, chunkX, chunkZ);
        // Any other biome returns null, so no start is made for this chunk.
        if (biome != BiomeBase.PLAINS && biome != BiomeBase.DESERT && biome != BiomeBase.SAVANNA) {
            return null;
        }
        // For chunk (2, -1) the box runs x 36 to 42, y 64 to 68 and z -12 to -6, which stays
        // inside that chunk's columns.
        StructureBoundingBox box = new StructureBoundingBox(chunkX * 16 + 4, getSpawnHeight(), chunkZ * 16 + 4, chunkX * 16 + 10, getSpawnHeight() + 4, chunkZ * 16 + 10);
        return new BoxStart(chunkX, chunkZ, new BoxPiece(random, box, Blocks.COBBLESTONE.getBlockData(), Blocks.AIR.getBlockData()));
    }
}
