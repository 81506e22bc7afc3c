/*
 * Scatters one mushroom block around a position: 64 random tries at offsets -7..7 horizontally and
 * -3..3 vertically. A try places the block only on an empty cell above y 0 that meets the height
 * rule and whose block below passes the c() check. The method reports success even if nothing was
 * placed.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/** A patch of one mushroom: 64 tries around the position, each on an empty block above an opaque one. */
public class MushroomGenerator extends ChunkPopulator {

    /**
     * Only the block's default state is placed, taken through getBlockData on each placement.
     */
    private final Block block;

    public MushroomGenerator(Block block) {
        this.block = block;
    }

    @Override
    public boolean generate(ChunkCache cache, Random random, BlockPosition position) {
        for (int i = 0; i < 64; i++) {
            BlockPosition target = position.a(random.nextInt(8) - random.nextInt(8), random.nextInt(4) - random.nextInt(4), random.nextInt(8) - random.nextInt(8));
            if (cache.isEmpty(target) && (!cache.getWorldProvider().o() || target.getY() < 255)
                    && target.getY() > 0 && cache.getType(target.down()).getBlock().c()) {
                cache.setTypeAndData(target, this.block.getBlockData(), 2);
            }
        }
        return true;
    }
}
