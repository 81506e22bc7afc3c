/*
 * Holds one chunk's tracked blocks, keyed by position within the chunk and guarded by a lock on
 * the map. Readers get a cached array snapshot, which every put or remove discards so that the
 * next getBlocks rebuilds it.
 */
package org.tallatec.imanityspigot.biome;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Chunk;

public class RaytraceChunk {

    private final int chunkX;
    private final int chunkZ;
    private final Chunk chunk;

    /**
     * Keys come from toIndex, so a second put at the same spot replaces the earlier entry.
     */
    private final Long2ObjectMap<RaytraceBlock> blocks = new Long2ObjectOpenHashMap<>();
    private final AtomicReference<RaytraceBlock[]> cachedBlocks = new AtomicReference<>(null);

    protected RaytraceChunk(Chunk chunk) {
        this.chunkX = chunk.locX;
        this.chunkZ = chunk.locZ;
        this.chunk = chunk;
    }

    public void putBlock(Chunk chunk, BlockPosition position) {
        synchronized (blocks) {
            blocks.put(toIndex(position), new RaytraceBlock(chunk, position));
        }
        cachedBlocks.lazySet(null);
    }

    public void removeBlock(BlockPosition position) {
        synchronized (blocks) {
            blocks.remove(toIndex(position));
        }
        cachedBlocks.lazySet(null);
    }

    public RaytraceBlock getBlock(BlockPosition position) {
        synchronized (blocks) {
            return blocks.get(toIndex(position));
        }
    }

    /**
     * Packs local x into bits 12 to 15, z into bits 8 to 11 and y into bits 0 to 7; x 3, y 70, z 5
     * gives 12288 + 1280 + 70 = 13638. World coordinates are masked first, so negative ones still
     * land in 0 to 15.
     */
    private int toIndex(BlockPosition position) {
        int x = position.getX() & 15;
        int y = position.getY() & 255;
        int z = position.getZ() & 15;

        return (x << 12) | (z << 8) | y;
    }

    public boolean isEmpty() {
        return blocks.isEmpty();
    }

    public RaytraceBlock[] getBlocks() {
        // A cached array is returned as is and shared by all callers until the next change.
        RaytraceBlock[] result = cachedBlocks.get();
        if (result != null) {
            return result;
        }

        // set under the lock: a put or remove either is in the snapshot or clears it after
        synchronized (blocks) {
            result = blocks.values().toArray(new RaytraceBlock[0]);
            cachedBlocks.set(result);
        }

        return result;
    }

    public int getChunkX() {
        return chunkX;
    }

    public int getChunkZ() {
        return chunkZ;
    }

    public Chunk getChunk() {
        return chunk;
    }
}
