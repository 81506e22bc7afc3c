/*
 * Picks temple chunks by the shared region rule and, in desert, desert hills, jungle, jungle hills
 * or swampland, builds one hollow sandstone box per start. Witches are its spawn list.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.StructureBoundingBox;
import net.minecraft.server.v1_8_R3.EntityWitch;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/** Plainest form of the temple: a hollow sandstone block at sea level, one per 32x32 chunks of desert, jungle or swamp; witches spawn in it. */
public class TempleGenerator extends StructureGeneratorBase {

    /**
     * One witch entry of weight 1, in groups of exactly one.
     */
    private final List<BiomeBase.BiomeMeta> mobs = Collections.singletonList(new BiomeBase.BiomeMeta(EntityWitch.class, 1, 1, 1));

    @Override
    public String getName() {
        return "Temple";
    }

    @Override
    public boolean hasStructureAt(int chunkX, int chunkZ) {
        // Regions are 32 chunks with separation 8, so the start chunk lies 0 to 23 chunks into its
        // region on each axis. The salt is added into the seed of that draw.
        return isRegionStart(chunkX, chunkZ, 32, 8, 14357617);
    }

    @Override
    public int getSpawnHeight() {
        return 64;
    }

    @Override
    protected StructureStart createStart(ChunkCache world, Random random, int chunkX, int chunkZ) {
        // The biome is read at block 8, 8 inside the chunk. Any other biome returns null, so
        // generateChunk stores no start for the chunk.
        BiomeBase biome = biomeAt(world, chunkX, chunkZ);
        if (biome != BiomeBase.DESERT && biome != BiomeBase.DESERT_HILLS && biome != BiomeBase.JUNGLE
                && biome != BiomeBase.JUNGLE_HILLS && biome != BiomeBase.SWAMPLAND) {
            return null;
        }
        // The box reaches 20 blocks past the chunk corner on x and z, and spans y 64 to 73 from
        // getSpawnHeight.
        StructureBoundingBox box = new StructureBoundingBox(chunkX * 16, getSpawnHeight(), chunkZ * 16, chunkX * 16 + 20, getSpawnHeight() + 9, chunkZ * 16 + 20);
        return new BoxStart(chunkX, chunkZ, new BoxPiece(random, box, Blocks.SANDSTONE.getBlockData(), Blocks.AIR.getBlockData()));
    }

    @Override
    public List<BiomeBase.BiomeMeta> getMobs() {
        return mobs;
    }
}
