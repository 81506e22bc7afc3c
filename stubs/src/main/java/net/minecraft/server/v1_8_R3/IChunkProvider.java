// Stand-in for the host's IChunkProvider: a world's source of chunks as the host's code asks for them.
package net.minecraft.server.v1_8_R3;

import java.util.List;

public interface IChunkProvider {

    boolean isChunkLoaded(int x, int z);

    Chunk getOrCreateChunk(int x, int z);

    Chunk getChunkAt(BlockPosition position);

    /** Populates the chunk. */
    void getChunkAt(IChunkProvider provider, int x, int z);

    /** Places the structures added to the game later (the ocean monuments) into an old chunk. */
    boolean a(IChunkProvider provider, Chunk chunk, int x, int z);

    boolean saveChunks(boolean all, IProgressUpdate progress);

    void c();

    boolean unloadChunks();

    boolean canSave();

    String getName();

    List<BiomeBase.BiomeMeta> getMobsFor(EnumCreatureType type, BlockPosition position);

    BlockPosition findNearestMapFeature(World world, String name, BlockPosition position);

    int getLoadedChunks();

    void recreateStructures(Chunk chunk, int x, int z);
}
