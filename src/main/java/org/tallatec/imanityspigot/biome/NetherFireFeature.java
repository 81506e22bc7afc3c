/*
 * Sets fire in up to 64 random cells around a position, each empty and directly above netherrack.
 * Unlike the flower and mushroom patches it has no height check, and it reports success whether or
 * not any fire was placed.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/** A patch of fire: 64 tries around the position, each on an empty block above netherrack. */
public class NetherFireFeature extends ChunkPopulator {

    @Override
    public boolean generate(ChunkCache cache, Random random, BlockPosition position) {
        for (int i = 0; i < 64; i++) {
            BlockPosition target = position.a(random.nextInt(8) - random.nextInt(8), random.nextInt(4) - random.nextInt(4), random.nextInt(8) - random.nextInt(8));
            if (cache.isEmpty(target) && cache.getType(target.down()).getBlock() == Blocks.NETHERRACK) {
                cache.setTypeAndData(target, Blocks.FIRE.getBlockData(), 2);
            }
        }
        return true;
    }
}
