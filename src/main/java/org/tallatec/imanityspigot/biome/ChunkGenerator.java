package org.tallatec.imanityspigot.biome;

import java.util.List;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Chunk;
import net.minecraft.server.v1_8_R3.EnumCreatureType;
import net.minecraft.server.v1_8_R3.World;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.tallatec.imanityspigot.chunk.ChunkGenerationContext;
import org.tallatec.imanityspigot.chunk.ProtoChunk;

/**
 * A world's generator in the asynchronous pipeline: the terrain of one proto-chunk, then its
 * decoration over the neighbouring chunks; it also answers the world's questions about mobs and
 * structures. A generator without structures keeps the defaults.
 */
public interface ChunkGenerator {

    String getName();

    void initialize(WorldServer world, long seed, boolean generateStructures, String generatorOptions);

    /** The terrain stage: blocks and biomes of the chunk. */
    void generateChunk(ProtoChunk chunk);

    /** The decoration stage. */
    void populate(ChunkGenerationContext context);

    /** Loads the structure generators' data for the world. */
    default void initStructures(World world) {
    }

    /** The spawn height of the structure starting in the chunk, 2 where none starts. */
    default int getStructureId(int chunkX, int chunkZ) {
        return 2;
    }

    List<BiomeBase.BiomeMeta> getMobsFor(EnumCreatureType type, BlockPosition position);

    /** Makes the structure starts around a chunk that is loaded again. */
    default void generateStructureStarts(Chunk chunk, int chunkX, int chunkZ) {
    }

    default BlockPosition findNearestStructure(World world, String name, BlockPosition position) {
        return null;
    }

    /** Places a monument into a chunk generated before monuments were; whether one was placed. */
    default boolean spawnMonument(Chunk chunk, int chunkX, int chunkZ) {
        return false;
    }
}
