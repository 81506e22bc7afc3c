package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.Material;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/** Base of the trees the decoration places: prepare() before each try, a step after a tree stands, and their rules for room and ground. */
public abstract class TreeGenerator extends ChunkPopulator {

    public TreeGenerator(boolean notify) {
        super(notify);
    }

    /** Runs after a tree stands at position. */
    public void decorate(ChunkCache chunkCache, Random random, BlockPosition position) {
    }

    /** Whether a tree may grow into the block's place. */
    protected boolean isReplaceable(Block block) {
        Material material = block.getMaterial();
        return material == Material.AIR || material == Material.LEAVES || block == Blocks.GRASS || block == Blocks.DIRT
                || block == Blocks.LOG || block == Blocks.VINE;
    }

    /** Turns the ground under a tree into dirt. */
    protected void setDirt(ChunkCache chunkCache, BlockPosition position) {
        if (chunkCache.getType(position).getBlock() != Blocks.DIRT) {
            this.setBlock(chunkCache, position, Blocks.DIRT.getBlockData());
        }
    }
}
