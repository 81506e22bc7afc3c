/*
 * Acts only when the position is water. It then picks a random disk radius and turns every dirt or
 * grass block inside that disk, from two layers below to two above, into the block; all other
 * blocks stay. Returns true once the water check passes, even if nothing changed.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.Material;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/** A disk of the block (sand or gravel) five layers tall, replacing dirt and grass under water. */
public class DiskGenerator extends ChunkPopulator {

    private final Block block;
    private final int radius;

    public DiskGenerator(Block block, int radius) {
        this.block = block;
        this.radius = radius;
    }

    @Override
    public boolean generate(ChunkCache cache, Random random, BlockPosition position) {
        if (cache.getType(position).getBlock().getMaterial() != Material.WATER) {
            return false;
        }
        // radius must exceed 2 or nextInt throws; radius 4 gives a disk radius of 2 or 3.
        int diskRadius = random.nextInt(this.radius - 2) + 2;
        for (int x = -diskRadius; x <= diskRadius; x++) {
            for (int z = -diskRadius; z <= diskRadius; z++) {
                // With disk radius 2, (2,0) passes (4 ≤ 4) but (2,1) does not (5 > 4).
                if (x * x + z * z <= diskRadius * diskRadius) {
                    for (int y = -2; y <= 2; y++) {
                        BlockPosition target = position.a(x, y, z);
                        Block found = cache.getType(target).getBlock();
                        if (found == Blocks.DIRT || found == Blocks.GRASS) {
                            cache.setTypeAndData(target, this.block.getBlockData(), 2);
                        }
                    }
                }
            }
        }
        return true;
    }
}
