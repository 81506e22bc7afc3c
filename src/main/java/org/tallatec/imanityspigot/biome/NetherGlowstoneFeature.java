/*
 * Grows a glowstone cluster hanging from a netherrack ceiling. The start position must be empty
 * with netherrack directly above it, and it becomes glowstone. Then 1500 random positions below
 * and around it are tried, and an air position becomes glowstone only when exactly one of its
 * neighbours already is. If either start check fails, it returns false without writing anything.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.EnumDirection;
import net.minecraft.server.v1_8_R3.Material;
import org.tallatec.imanityspigot.chunk.ChunkCache;

public class NetherGlowstoneFeature extends ChunkPopulator {

    @Override
    public boolean generate(ChunkCache chunkCache, Random random, final BlockPosition blockPosition) {
        if (!chunkCache.isEmpty(blockPosition)) {
            return false;
        } else if (chunkCache.getType(blockPosition.up()).getBlock() != Blocks.NETHERRACK) {
            return false;
        } else {
            chunkCache.setTypeAndData(blockPosition, Blocks.GLOWSTONE.getBlockData(), 2);

            for (int i = 0; i < 1500; ++i) {
                // Offsets run from -7 to 7 on x and z and from 0 down to -11 on y, so the cluster
                // only grows at or below the start.
                final BlockPosition target = blockPosition.a(random.nextInt(8) - random.nextInt(8), -random.nextInt(12), random.nextInt(8) - random.nextInt(8));

                if (chunkCache.getType(target).getBlock().getMaterial() == Material.AIR) {
                    int glowstoneCount = 0;
                    EnumDirection[] directions = EnumDirection.values();
                    int k = directions.length;

                    for (int l = 0; l < k; ++l) {
                        EnumDirection direction = directions[l];

                        if (chunkCache.getType(target.shift(direction)).getBlock() == Blocks.GLOWSTONE) {
                            ++glowstoneCount;
                        }

                        // Counting stops once it passes one, because any count above one already
                        // rules out the position.
                        if (glowstoneCount > 1) {
                            break;
                        }
                    }

                    // only grow where exactly one neighbour is glowstone
                    if (glowstoneCount == 1) {
                        chunkCache.setTypeAndData(target, Blocks.GLOWSTONE.getBlockData(), 2);
                    }
                }
            }

            return true;
        }
    }
}
