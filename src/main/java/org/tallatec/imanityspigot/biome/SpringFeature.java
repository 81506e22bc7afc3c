/*
 * Places the given block in a pocket in stone. The spot needs stone above and below and must be
 * air or stone itself. Among its four side neighbours exactly three must be stone and one empty.
 * When all of that holds, the block is set and then passed to the cache's tickBlock together with
 * the same random.
 */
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

    /**
     * Returns false only when the above, below or centre test fails. Once those pass, the result
     * is true whether or not the side count leads to placing anything.
     */
    @Override
    public boolean generate(ChunkCache chunkCache, Random random, final BlockPosition blockPosition) {
        if (chunkCache.getType(blockPosition.up()).getBlock() != Blocks.STONE) {
            return false;
        } else if (chunkCache.getType(blockPosition.down()).getBlock() != Blocks.STONE) {
            return false;
        } else if (chunkCache.getType(blockPosition).getBlock().getMaterial() != Material.AIR && chunkCache.getType(blockPosition).getBlock() != Blocks.STONE) {
            return false;
        } else {
            int stoneCount = 0;

            if (chunkCache.getType(blockPosition.west()).getBlock() == Blocks.STONE) {
                ++stoneCount;
            }

            if (chunkCache.getType(blockPosition.east()).getBlock() == Blocks.STONE) {
                ++stoneCount;
            }

            if (chunkCache.getType(blockPosition.north()).getBlock() == Blocks.STONE) {
                ++stoneCount;
            }

            if (chunkCache.getType(blockPosition.south()).getBlock() == Blocks.STONE) {
                ++stoneCount;
            }

            // The two counts are kept apart, so a side that is neither stone nor empty (dirt, say)
            // adds to neither and prevents placement.
            int airCount = 0;

            if (chunkCache.isEmpty(blockPosition.west())) {
                ++airCount;
            }

            if (chunkCache.isEmpty(blockPosition.east())) {
                ++airCount;
            }

            if (chunkCache.isEmpty(blockPosition.north())) {
                ++airCount;
            }

            if (chunkCache.isEmpty(blockPosition.south())) {
                ++airCount;
            }

            // three stone sides and one open side
            if (stoneCount == 3 && airCount == 1) {
                // Example: stone to the west, east and north and air to the south give 3 and 1, so
                // the block is set with flag 2 and ticked. With dirt to the south the counts are 3
                // and 0, and nothing changes.
                chunkCache.setTypeAndData(blockPosition, block.getBlockData(), 2);
                chunkCache.tickBlock(this.block, blockPosition, random);
            }

            return true;
        }
    }
}
