/*
 * Adapts WorldFeature for generation that writes into a ChunkCache. The World-based generate casts
 * its argument and forwards to the ChunkCache overload that subclasses implement. The World-based
 * setBlock is sealed to throw, so block writes must use the ChunkCache overload.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.World;

import org.tallatec.imanityspigot.chunk.ChunkCache;

public abstract class ChunkPopulator extends WorldFeature {

    public ChunkPopulator() {

    }

    public ChunkPopulator(boolean notifyBlocks) {
        super(notifyBlocks);
    }

    @Override
    public final boolean generate(World world, Random random, BlockPosition blockPosition) {
        // The passed World must actually be a ChunkCache, or the cast throws ClassCastException.
        return generate((ChunkCache) world, random, blockPosition);
    }
    public abstract boolean generate(ChunkCache world, Random random, BlockPosition blockPosition);

    @Override
    protected final void setBlock(World world, BlockPosition blockPosition, IBlockData dataToSet) {
        throw new IllegalStateException("using world method in PopulateGenerator");
    }

    /**
     * Makes the same flag choice as WorldFeature, 3 when notifyBlocks is set and 2 otherwise, but
     * writes to the chunk cache.
     */
    protected void setBlock(ChunkCache chunk, BlockPosition blockPosition, IBlockData dataToSet) {
        if (this.notifyBlocks) {
            chunk.setTypeAndData(blockPosition, dataToSet, 3);
            return;
        }
        chunk.setTypeAndData(blockPosition, dataToSet, 2);
    }

}
