package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.Material;
import org.tallatec.imanityspigot.chunk.ChunkCache;

public class SpringFeature extends ChunkPopulator {

    private Block block;

    public SpringFeature(Block block) {
        this.block = block;
    }

    @Override
    public boolean generate(ChunkCache chunkCache, Random random, final BlockPosition blockPosition) {
        if (chunkCache.getType(blockPosition.up()).getBlock() != Blocks.STONE) {
            return false;
        } else if (chunkCache.getType(blockPosition.down()).getBlock() != Blocks.STONE) {
            return false;
        } else if (chunkCache.getType(blockPosition).getBlock().getMaterial() != Material.AIR && chunkCache.getType(blockPosition).getBlock() != Blocks.STONE) {
            return false;
        } else {
            int i = 0;

            if (chunkCache.getType(blockPosition.west()).getBlock() == Blocks.STONE) {
                ++i;
            }

            if (chunkCache.getType(blockPosition.east()).getBlock() == Blocks.STONE) {
                ++i;
            }

            if (chunkCache.getType(blockPosition.north()).getBlock() == Blocks.STONE) {
                ++i;
            }

            if (chunkCache.getType(blockPosition.south()).getBlock() == Blocks.STONE) {
                ++i;
            }

            int j = 0;

            if (chunkCache.isEmpty(blockPosition.west())) {
                ++j;
            }

            if (chunkCache.isEmpty(blockPosition.east())) {
                ++j;
            }

            if (chunkCache.isEmpty(blockPosition.north())) {
                ++j;
            }

            if (chunkCache.isEmpty(blockPosition.south())) {
                ++j;
            }

            // three stone sides and one open side
            if (i == 3 && j == 1) {
                chunkCache.setTypeAndData(blockPosition, block.getBlockData(), 2);
                chunkCache.tickBlock(this.block, blockPosition, random);
            }

            return true;
        }
    }
}
