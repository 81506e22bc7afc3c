package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import org.tallatec.imanityspigot.chunk.ChunkCache;

public class CactusGenerator extends ChunkPopulator {

    @Override
    public boolean generate(ChunkCache world, Random random, BlockPosition origin) {
        for (int i = 0; i < 10; ++i) {
            BlockPosition blockposition1 = origin.a(random.nextInt(8) - random.nextInt(8), random.nextInt(4) - random.nextInt(4), random.nextInt(8) - random.nextInt(8));

            if (world.isEmpty(blockposition1)) {
                int j = 1 + random.nextInt(random.nextInt(3) + 1);

                for (int k = 0; k < j; ++k) {
                    if (Blocks.CACTUS.e(world, blockposition1.up(k))) {
                        world.setTypeAndData(blockposition1.up(k), Blocks.CACTUS.getBlockData(), 2);
                    }
                }
            }
        }

        return true;
    }

}
