/*
 * Describes one chunk being sent together with its four side neighbours, so that processors can
 * read blocks just past the chunk's edges. Coordinates outside that five-chunk cross count as
 * absent, and the neighbour slots are filled by the caller before processing.
 */
package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.Chunk;
import net.minecraft.server.v1_8_R3.PacketPlayOutMapChunk;

import org.jetbrains.annotations.Nullable;

public class ChunkView {

    private final int chunkX;
    private final int chunkZ;
    private final PacketPlayOutMapChunk.ChunkMap chunkMap;
    private final Chunk centerChunk;
    // Order: x - 1, x + 1, z - 1, z + 1
    private final Chunk[] neighbors = new Chunk[4];

    public ChunkView(int chunkX, int chunkZ, PacketPlayOutMapChunk.ChunkMap chunkMap, Chunk centerChunk) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.chunkMap = chunkMap;
        this.centerChunk = centerChunk;
    }

    public int getBlockX() {
        // This is the block coordinate of the chunk's west edge; for example, chunk -2 starts at
        // block -32.
        return this.chunkX << 4;
    }

    public int getBlockZ() {
        return this.chunkZ << 4;
    }

    public Block getBlock(BlockPosition pos) {
        // The arithmetic shift rounds toward negative infinity, so block x = -1 maps to chunk -1.
        // Chunks outside the cross, or neighbours that are not loaded, read as air.
        Chunk chunk = getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk == null)
            return Blocks.AIR;
        return chunk.getType(pos);
    }

    /**
     * Checks that the four horizontal block neighbours lie in available chunks. Inside a chunk
     * they always do; at x = 16, for example, x - 1 = 15 falls in chunk 0 and needs the west
     * neighbour.
     */
    public boolean isSurrounded(BlockPosition pos) {
        int x = pos.getX();
        int z = pos.getZ();
        if (!isChunkLoaded(x - 1, z))
            return false;

        if (!isChunkLoaded(x + 1, z))
            return false;

        if (!isChunkLoaded(x, z - 1))
            return false;

        if (!isChunkLoaded(x, z + 1))
            return false;

        return true;
    }

    @Nullable
    public Chunk getChunk(int chunkX, int chunkZ) {
        if (chunkX == this.chunkX && chunkZ == this.chunkZ) {
            return this.centerChunk;
        } else if (chunkX == this.chunkX - 1 && chunkZ == this.chunkZ) {
            return this.neighbors[0];
        } else if (chunkX == this.chunkX + 1 && chunkZ == this.chunkZ) {
            return this.neighbors[1];
        } else if (chunkX == this.chunkX && chunkZ == this.chunkZ - 1) {
            return this.neighbors[2];
        } else if (chunkX == this.chunkX && chunkZ == this.chunkZ + 1) {
            return this.neighbors[3];
        }
        return null;
    }

    public boolean isChunkLoaded(int blockX, int blockZ) {
        int cx = blockX >> 4;
        int cz = blockZ >> 4;
        boolean loaded = getChunk(cx, cz) != null;
        // When the chunk is absent and also outside the five-chunk cross, the coordinates are
        // printed to standard output along with the five expected chunks. The method still returns
        // false.
        if (!loaded && !isInView(cx, cz)) {
            System.out.println("Chunk out of range: " + cx + ", " + cz);
            System.out.println("Expected within:");
            System.out.println("  " + this.chunkX + ", " + this.chunkZ);
            System.out.println("  " + (this.chunkX - 1) + ", " + this.chunkZ);
            System.out.println("  " + (this.chunkX + 1) + ", " + this.chunkZ);
            System.out.println("  " + this.chunkX + ", " + (this.chunkZ - 1));
            System.out.println("  " + this.chunkX + ", " + (this.chunkZ + 1));
        }
        return loaded;
    }

    private boolean isInView(int x, int z) {
        return (x == this.chunkX && z == this.chunkZ)
                || (x == this.chunkX - 1 && z == this.chunkZ)
                || (x == this.chunkX + 1 && z == this.chunkZ)
                || (x == this.chunkX && z == this.chunkZ - 1)
                || (x == this.chunkX && z == this.chunkZ + 1);
    }

    public int getChunkX() {
        return this.chunkX;
    }

    public int getChunkZ() {
        return this.chunkZ;
    }

    public PacketPlayOutMapChunk.ChunkMap getChunkMap() {
        return this.chunkMap;
    }

    public Chunk getCenterChunk() {
        return this.centerChunk;
    }

    /**
     * The array itself is returned; AntiXrayHandler writes into it and reads from it to take and
     * release chunk references.
     */
    public Chunk[] getNeighbors() {
        return this.neighbors;
    }

}
