/*
 * Scatters lilies by ten independent random offsets from the position, checking each target in the
 * cache before setting it with flag 2.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/** Water lilies: ten tries around the position, each on an empty block above still water. */
public class WaterLilyFeature extends ChunkPopulator {

    @Override
    public boolean generate(ChunkCache cache, Random random, BlockPosition position) {
        for (int i = 0; i < 10; i++) {
            // Each offset is a difference of two draws: x and z fall in -7..7 and y in -3..3, with
            // values near zero most likely.
            BlockPosition target = position.a(random.nextInt(8) - random.nextInt(8), random.nextInt(4) - random.nextInt(4), random.nextInt(8) - random.nextInt(8));
            // Requiring y above 0 keeps the block checked below at y 0 or higher.
            if (target.getY() > 0 && cache.isEmpty(target) && cache.getType(target.down()).getBlock() == Blocks.WATER) {
                cache.setTypeAndData(target, Blocks.WATERLILY.getBlockData(), 2);
            }
        }
        return true;
    }
}
