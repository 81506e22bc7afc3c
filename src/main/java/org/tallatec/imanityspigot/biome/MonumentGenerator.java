/*
 * Chooses monument chunks with isRegionStart on a grid of 32 chunks (arguments 32, 5 and a fixed
 * salt), and builds a prismarine box filled with water at such a chunk, but only when its biome is
 * deep ocean. getMobs returns a single guardian entry for the structure.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.StructureBoundingBox;
import net.minecraft.server.v1_8_R3.EntityGuardian;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/** Plainest form of the ocean monument: a prismarine block full of water, one per 32x32 chunks of deep ocean; guardians spawn in it. */
public class MonumentGenerator extends StructureGeneratorBase {

    /**
     * Built once per generator and returned as is by getMobs; Collections.singletonList cannot be
     * changed by callers.
     */
    private final List<BiomeBase.BiomeMeta> mobs = Collections.singletonList(new BiomeBase.BiomeMeta(EntityGuardian.class, 1, 2, 4));

    @Override
    public String getName() {
        return "Monument";
    }

    @Override
    public boolean hasStructureAt(int chunkX, int chunkZ) {
        return isRegionStart(chunkX, chunkZ, 32, 5, 10387313);
    }

    @Override
    public int getSpawnHeight() {
        return 39;
    }

    @Override
    protected StructureStart createStart(ChunkCache world, Random random, int chunkX, int chunkZ) {
        // A chunk that passes the grid test but is not deep ocean yields no start (null), so grid
        // hits on other biomes get no monument.
        if (biomeAt(world, chunkX, chunkZ) != BiomeBase.DEEP_OCEAN) {
            return null;
        }
        // The box runs from 6 blocks before the chunk's corner to 22 past it on x and z, which is
        // 29 blocks centred on the chunk's middle (-6 and +22 average to +8). Vertically it covers
        // 12 layers, from y 39 to 50.
        StructureBoundingBox box = new StructureBoundingBox(chunkX * 16 - 6, getSpawnHeight(), chunkZ * 16 - 6, chunkX * 16 + 22, getSpawnHeight() + 11, chunkZ * 16 + 22);
        return new BoxStart(chunkX, chunkZ, new BoxPiece(random, box, Blocks.PRISMARINE.getBlockData(), Blocks.WATER.getBlockData()));
    }

    @Override
    public List<BiomeBase.BiomeMeta> getMobs() {
        return mobs;
    }
}
