/*
 * Relights the chunk's columns whose light flag is set, by comparing each column's height with its
 * surroundings and re-running light updates over the vertical span between differing heights.
 * Neighbour chunks are looked up through the ChunkProvider, and any that are missing are skipped.
 * When every column has been visited, the chunk's light-updating state is cleared.
 */
package org.tallatec.imanityspigot.biome;

import java.beans.ConstructorProperties;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.EnumDirection;
import net.minecraft.server.v1_8_R3.EnumSkyBlock;

import org.tallatec.imanityspigot.chunk.ChunkProvider;
import org.tallatec.imanityspigot.chunk.ProtoChunk;

public class LightPropagationTask implements Runnable {

    private final ProtoChunk chunk;
    private final ChunkProvider generationCache;

    @Override
    public void run() {
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Flags are stored row-major by z, at index x + z*16, and each flag is cleared
                // before its column is processed.
                if (this.chunk.getLightFlags()[x + z * 16]) {
                    this.chunk.getLightFlags()[x + z * 16] = false;
                    int height = this.chunk.getHeightValue(x, z);
                    int blockX = this.chunk.getChunkX() * 16 + x;
                    int blockZ = this.chunk.getChunkZ() * 16 + z;
                    // If no neighbour chunk is found this stays Integer.MAX_VALUE. height + 1 then
                    // wraps to a negative bound, so propagateLight does nothing for that call.
                    int smallestAdjacent = Integer.MAX_VALUE;
                    for (EnumDirection direction : EnumDirection.EnumDirectionLimit.HORIZONTAL.a()) {
                        // + binds tighter than >>, so this takes the neighbour block's chunk
                        // coordinate. The arithmetic shift floors negatives, so -1 >> 4 is -1.
                        ProtoChunk chunk = this.getChunkAt(blockX + direction.getAdjacentX() >> 4, blockZ + direction.getAdjacentZ() >> 4);
                        if (chunk != null) {
                            smallestAdjacent = Math.min(smallestAdjacent, chunk.getLowestHeight());
                        }
                    }
                    // First this column is compared with the lowest height of the neighbouring
                    // chunks, then each horizontal neighbour column is compared with this column's
                    // own height.
                    this.updateHeightAt(blockX, blockZ, smallestAdjacent);
                    for (EnumDirection direction : EnumDirection.EnumDirectionLimit.HORIZONTAL) {
                        this.updateHeightAt(blockX + direction.getAdjacentX(), blockZ + direction.getAdjacentZ(), height);
                    }
                }
            }
        }
        this.chunk.setLightUpdating(false);
    }

    private ProtoChunk getChunkAt(int x, int z) {
        return this.generationCache.findRegionAt(x, z);
    }

    /**
     * Equal heights do nothing. For example, a stored height of 70 against 64 relights y 64
     * through 70 via propagateLight(64, 71).
     */
    private void updateHeightAt(int x, int z, int height) {
        ProtoChunk chunk = this.getChunkAt(x >> 4, z >> 4);
        if (chunk == null) {
            return;
        }
        int heightValue = chunk.getHeightValue(x & 0xF, z & 0xF);

        if (heightValue > height) {
            this.propagateLight(x, z, height, heightValue + 1);
        } else if (heightValue < height) {
            this.propagateLight(x, z, heightValue, height + 1);
        }
    }

    /**
     * Each y in [y1, y2) gets a block-light update, plus a sky-light update unless
     * worldProvider.o() is true. This task's own chunk is marked dirty whenever y2 > y1, even if
     * the target column's chunk was not found.
     */
    private void propagateLight(int x, int z, int y1, int y2) {

        if (y2 > y1) {

            for (int y = y1; y < y2; y++) {

                ProtoChunk chunk = this.getChunkAt(x >> 4, z >> 4);

                if (chunk != null) {
                    BlockPosition blockPosition = new BlockPosition(x, y, z);

                    if (!this.generationCache.getMinecraftWorld().worldProvider.o()) {
                        new LightUpdate(this.generationCache.getMinecraftWorld(), EnumSkyBlock.SKY, blockPosition, this.generationCache, this.generationCache.getMinecraftWorld().getTime()).run();
                    }
                    new LightUpdate(this.generationCache.getMinecraftWorld(), EnumSkyBlock.BLOCK, blockPosition, this.generationCache, this.generationCache.getMinecraftWorld().getTime()).run();
                }
            }

            this.chunk.setDirty(true);

        }
    }

    /**
     * Names the constructor parameters for bean-introspection tools.
     */
    @ConstructorProperties(value = { "chunk", "generationCache" } )
    public LightPropagationTask(ProtoChunk chunk, ChunkProvider generationCache) {
        this.chunk = chunk;
        this.generationCache = generationCache;
    }

}
