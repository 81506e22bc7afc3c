/*
 * Chooses fortress chunks with isRegionStart on a grid of 16 chunks (arguments 16, 8 and a fixed
 * salt). For each chosen chunk it builds a nether brick box hollowed with air, and getMobs returns
 * a single blaze entry for the structure.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.EntityBlaze;
import net.minecraft.server.v1_8_R3.StructureBoundingBox;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/** Plainest form of the nether fortress: a hollow nether brick block, one per 16x16 chunks; blazes spawn in it. */
public class NetherFortressGenerator extends StructureGeneratorBase {

    /**
     * Shared by every call to getMobs; the singleton list cannot be changed by callers.
     */
    private final List<BiomeBase.BiomeMeta> mobs = Collections.singletonList(new BiomeBase.BiomeMeta(EntityBlaze.class, 10, 2, 3));

    @Override
    public String getName() {
        return "Fortress";
    }

    @Override
    public boolean hasStructureAt(int chunkX, int chunkZ) {
        return isRegionStart(chunkX, chunkZ, 16, 8, 30084232);
    }

    @Override
    public int getSpawnHeight() {
        return 64;
    }

    @Override
    protected StructureStart createStart(ChunkCache world, Random random, int chunkX, int chunkZ) {
        // The box starts at the chunk's corner and spans 31 blocks on x and z (into the next
        // chunk) and 13 layers from y 64 to 76. Unlike the monument, there is no biome test, so
        // every grid hit gets a start.
        StructureBoundingBox box = new StructureBoundingBox(chunkX * 16, getSpawnHeight(), chunkZ * 16, chunkX * 16 + 30, getSpawnHeight() + 12, chunkZ * 16 + 30);
        return new BoxStart(chunkX, chunkZ, new BoxPiece(random, box, Blocks.NETHER_BRICK.getBlockData(), Blocks.AIR.getBlockData()));
    }

    @Override
    public List<BiomeBase.BiomeMeta> getMobs() {
        return mobs;
    }
}
