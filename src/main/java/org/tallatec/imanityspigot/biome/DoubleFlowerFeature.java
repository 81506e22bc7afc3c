/*
 * Scatters a two-block flower patch around a position in a chunk cache through 64 random tries,
 * each of which places a lower half with the configured variant and an upper half above it when
 * the checks pass. The variant field stays null until setVariant is called.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.BlockTallPlant;
import net.minecraft.server.v1_8_R3.Blocks;
import org.tallatec.imanityspigot.chunk.ChunkCache;

public class DoubleFlowerFeature extends ChunkPopulator {

    private BlockTallPlant.EnumTallFlowerVariants variant;

    public void setVariant(BlockTallPlant.EnumTallFlowerVariants variant) {
        this.variant = variant;
    }

    @Override
    public boolean generate(ChunkCache world, Random random, BlockPosition blockPosition) {
        boolean placed = false;

        // Each offset is the difference of two draws, so x and z span -7..7 and y spans -3..3,
        // with values near zero most likely.
        for (int i = 0; i < 64; ++i) {
            BlockPosition target = blockPosition.a(random.nextInt(8) - random.nextInt(8), random.nextInt(4) - random.nextInt(4), random.nextInt(8) - random.nextInt(8));

            if (world.isEmpty(target) && (!world.getWorldProvider().o() || target.getY() < 254) && Blocks.DOUBLE_PLANT.canPlace(world, target)) {
                world.setTypeAndData(target, Blocks.DOUBLE_PLANT.getBlockData().set(BlockTallPlant.HALF, BlockTallPlant.EnumTallPlantHalf.LOWER).set(BlockTallPlant.VARIANT, this.variant), 2);
                // Only the lower half carries the variant, and both writes pass flag 2.
                world.setTypeAndData(target.up(), Blocks.DOUBLE_PLANT.getBlockData().set(BlockTallPlant.HALF, BlockTallPlant.EnumTallPlantHalf.UPPER), 2);
                placed = true;
            }
        }

        // True if at least one of the 64 tries placed a plant.
        return placed;
    }

}
