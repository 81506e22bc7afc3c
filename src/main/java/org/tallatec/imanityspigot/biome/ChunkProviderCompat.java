/*
 * Fills the IChunkProvider interface for a WorldServer whose chunks come from an asynchronous
 * scheduler. Direct chunk requests are logged as errors with a stack trace and then served by
 * blocking on that scheduler. Monument spawning, mob lists, structure lookups and the name are
 * forwarded to the world's chunkGeneratorAsync. The remaining bookkeeping methods return fixed
 * answers.
 */
package org.tallatec.imanityspigot.biome;

import java.util.List;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Chunk;
import net.minecraft.server.v1_8_R3.ChunkCoordIntPair;
import net.minecraft.server.v1_8_R3.EnumCreatureType;
import net.minecraft.server.v1_8_R3.IChunkProvider;
import net.minecraft.server.v1_8_R3.IProgressUpdate;
import net.minecraft.server.v1_8_R3.TallatecAsyncChunkProvider;
import net.minecraft.server.v1_8_R3.World;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.tallatec.imanityspigot.chunk.AsyncChunk;

public class ChunkProviderCompat implements IChunkProvider {

    private static final Logger LOGGER = LogManager.getLogger();

    private final WorldServer world;

    public ChunkProviderCompat(WorldServer world) {
        this.world = world;
    }

    @Override
    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        // Reports every chunk as loaded, whatever the coordinates.
        return true;
    }

    @Override
    public Chunk getOrCreateChunk(int chunkX, int chunkZ) {
        // The new Throwable only supplies the caller's stack trace to the log; nothing is thrown.
        LOGGER.error("a request for compatibility layer of Chunk Provider occurred! This should not be happening, please check if any plugin does it, THIS ISSUE WOULDN'T BE FIXED BY TALLATEC, MUST BE FIXED FROM PLUGIN LAYER.", new Throwable());

        // join blocks the calling thread until the scheduler finishes the chunk. The cast fails
        // with ClassCastException unless the world's chunkProviderServer is a
        // TallatecAsyncChunkProvider.
        AsyncChunk chunk = ((TallatecAsyncChunkProvider) this.world.chunkProviderServer).chunkScheduler
                .requestChunk(new ChunkCoordIntPair(chunkX, chunkZ)).join();
        // A fresh Chunk is constructed on each call.
        return new Chunk(chunk);
    }

    @Override
    public Chunk getChunkAt(BlockPosition blockPosition) {
        // Shifting right by 4 floors block coordinates to chunk coordinates; for example, x = 31
        // gives chunk 1 and x = -1 gives chunk -1.
        return this.getOrCreateChunk(blockPosition.getX() >> 4, blockPosition.getZ() >> 4);
    }

    @Override
    public void getChunkAt(IChunkProvider iChunkProvider, int chunkX, int chunkZ) {
        // Only logs; no population happens on this path.
        LOGGER.error("a request for compatibility layer of Chunk Provider occurred! This should not be happening, please check if any plugin does it, THIS ISSUE WOULDN'T BE FIXED BY TALLATEC, MUST BE FIXED FROM PLUGIN LAYER.", new Throwable());
    }

    @Override
    public boolean a(IChunkProvider iChunkProvider, Chunk chunk, int chunkX, int chunkZ) {
        return this.world.chunkGeneratorAsync.spawnMonument(chunk, chunkX, chunkZ);
    }

    @Override
    public boolean saveChunks(boolean all, IProgressUpdate progress) {
        return true;
    }

    @Override
    public void c() {
        // no-op
    }

    @Override
    public boolean unloadChunks() {
        return false;
    }

    @Override
    public boolean canSave() {
        return true;
    }

    @Override
    public String getName() {
        return this.world.chunkGeneratorAsync.getName();
    }

    @Override
    public List<BiomeBase.BiomeMeta> getMobsFor(EnumCreatureType enumCreatureType, BlockPosition blockPosition) {
        return this.world.chunkGeneratorAsync.getMobsFor(enumCreatureType, blockPosition);
    }

    @Override
    public BlockPosition findNearestMapFeature(World world, String name, BlockPosition blockPosition) {
        return this.world.chunkGeneratorAsync.findNearestStructure(world, name, blockPosition);
    }

    @Override
    public int getLoadedChunks() {
        // Returns 0 however many chunks are loaded.
        return 0;
    }

    @Override
    public void recreateStructures(Chunk chunk, int chunkX, int chunkZ) {
        this.world.chunkGeneratorAsync.generateStructureStarts(chunk, chunkX, chunkZ);
    }

}
