/*
 * Scatters up to ten cactus columns around origin. Each try picks a spot within 7 blocks
 * horizontally and 3 vertically. An empty spot gets a column of 1 to 3 blocks, each placed only
 * where Blocks.CACTUS.e allows it, and the method always reports success.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import org.tallatec.imanityspigot.chunk.ChunkCache;

public class CactusGenerator extends ChunkPopulator {

    @Override
    public boolean generate(ChunkCache world, Random random, BlockPosition origin) {
        for (int i = 0; i < 10; ++i) {
            BlockPosition target = origin.a(random.nextInt(8) - random.nextInt(8), random.nextInt(4) - random.nextInt(4), random.nextInt(8) - random.nextInt(8));

            if (world.isEmpty(target)) {
                int height = 1 + random.nextInt(random.nextInt(3) + 1);

                for (int y = 0; y < height; ++y) {
                    if (Blocks.CACTUS.e(world, target.up(y))) {
                        world.setTypeAndData(target.up(y), Blocks.CACTUS.getBlockData(), 2);
                    }
                }
            }
        }

        return true;
    }

}
