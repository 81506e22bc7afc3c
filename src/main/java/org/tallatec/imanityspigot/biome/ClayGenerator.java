/*
 * Turns dirt into clay in a flat disc around a water block. generate returns false unless the
 * given position holds water material. Otherwise it picks a disc radius and converts dirt in the
 * three layers centred on that Y, then reports success.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.Material;

import org.tallatec.imanityspigot.chunk.ChunkCache;

public class ClayGenerator extends ChunkPopulator {

    private Block clayBlock = Blocks.CLAY;
    /**
     * Upper bound for the disc radius; it must be at least 3 or nextInt below throws.
     */
    private int radius;

    public ClayGenerator(int radius) {
        this.radius = radius;
    }

    @Override
    public boolean generate(ChunkCache cache, Random random, BlockPosition position) {
        if (cache.getType(position).getBlock().getMaterial() != Material.WATER) {
            return false;
        }

        // The disc radius lies in 2..radius-1; e.g. radius 4 gives 2 or 3.
        int diskRadius = random.nextInt(this.radius - 2) + 2;
        int halfHeight = 1;

        for (int x = position.getX() - diskRadius; x <= position.getX() + diskRadius; ++x) {
            for (int z = position.getZ() - diskRadius; z <= position.getZ() + diskRadius; ++z) {
                int dx = x - position.getX();
                int dz = z - position.getZ();

                if (dx * dx + dz * dz <= diskRadius * diskRadius) {
                    for (int y = position.getY() - halfHeight; y <= position.getY() + halfHeight; ++y) {
                        BlockPosition target = new BlockPosition(x, y, z);
                        Block block = cache.getType(target).getBlock();

                        // Existing clay is rewritten as clay; all other blocks stay as they are.
                        if (block == Blocks.DIRT || block == Blocks.CLAY) {
                            cache.setTypeAndData(target, this.clayBlock.getBlockData(), 2);
                        }
                    }
                }
            }
        }

        // Returns true even when no dirt was found to convert.
        return true;
    }
}
