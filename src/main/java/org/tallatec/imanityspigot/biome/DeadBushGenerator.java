/*
 * Each try is independent, so zero to four bushes result, and generate returns true even when none
 * is placed.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/** Dead bushes: four tries around the position, each on an empty block above sand, clay or dirt. */
public class DeadBushGenerator extends ChunkPopulator {

    @Override
    public boolean generate(ChunkCache cache, Random random, BlockPosition position) {
        for (int i = 0; i < 4; i++) {
            // Each argument is the difference of two draws, -7..7 horizontally and -3..3
            // vertically, with values near zero likeliest.
            BlockPosition target = position.a(random.nextInt(8) - random.nextInt(8), random.nextInt(4) - random.nextInt(4), random.nextInt(8) - random.nextInt(8));
            // Requiring y above 0 means the ground block looked up below is at y 0 or higher.
            if (target.getY() > 0 && cache.isEmpty(target)) {
                Block ground = cache.getType(target.down()).getBlock();
                if (ground == Blocks.SAND || ground == Blocks.HARDENED_CLAY || ground == Blocks.STAINED_HARDENED_CLAY || ground == Blocks.DIRT) {
                    cache.setTypeAndData(target, Blocks.DEADBUSH.getBlockData(), 2);
                }
            }
        }
        return true;
    }
}
