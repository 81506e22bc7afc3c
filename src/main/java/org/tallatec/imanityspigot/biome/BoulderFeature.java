/*
 * Drops the position down until the block beneath is grass, dirt or stone, then fills up to three
 * rough blobs of the block, moving the centre between blobs. If it reaches y 3 first, it gives up
 * and returns false.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Iterator;
import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import org.tallatec.imanityspigot.chunk.ChunkCache;

public class BoulderFeature extends ChunkPopulator {

    private final Block block;
    private final int radius;

    public BoulderFeature(Block block, int radius) {
        super(false);
        this.block = block;
        this.radius = radius;
    }

    @Override
    public boolean generate(ChunkCache world, Random random, BlockPosition blockPosition) {
        while (blockPosition.getY() > 3) {
            if (!world.isEmpty(blockPosition.down())) {
                Block block1 = world.getType(blockPosition.down()).getBlock();

                if (block1 == Blocks.GRASS || block1 == Blocks.DIRT || block1 == Blocks.STONE) {
                    break;
                }
            }

            blockPosition = blockPosition.down();
        }

        if (blockPosition.getY() <= 3) {
            return false;
        } else {
            int i = this.radius;

            // A negative radius skips every blob but still returns true. Each blob's three radii
            // are radius or radius+1, and f is their sum times 0.333 plus 0.5: radii 1, 2 and 1
            // give f ≈ 1.83, so blocks are filled where i(...) is at most about 3.36.
            for (int j = 0; i >= 0 && j < 3; ++j) {
                int xRadius = i + random.nextInt(2);
                int yRadius = i + random.nextInt(2);
                int zRadius = i + random.nextInt(2);
                float f = (float) (xRadius + yRadius + zRadius) * 0.333F + 0.5F;
                Iterator iterator = BlockPosition.a(blockPosition.a(-xRadius, -yRadius, -zRadius), blockPosition.a(xRadius, yRadius, zRadius)).iterator();

                while (iterator.hasNext()) {
                    BlockPosition target = (BlockPosition) iterator.next();

                    if (target.i(blockPosition) <= (double) (f * f)) {
                        world.setTypeAndData(target, this.block.getBlockData(), 4);
                    }
                }

                // The next centre uses horizontal arguments from -(i+1) to i and a vertical
                // argument of 0 or -1.
                blockPosition = blockPosition.a(-(i + 1) + random.nextInt(2 + i * 2), 0 - random.nextInt(2), -(i + 1) + random.nextInt(2 + i * 2));
            }

            return true;
        }
    }

}
