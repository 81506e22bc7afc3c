/*
 * Builds a sandstone well on plain sand. generate drops from the given position through empty
 * blocks to the first non-empty one. That block must match sandPredicate, and the ground under the
 * 5x5 footprint must be solid. The well is then set layer by layer; later writes overwrite earlier
 * ones, so the order of the loops fixes the final shape.
 */
package org.tallatec.imanityspigot.biome;

import com.google.common.base.Predicates;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BlockDoubleStepAbstract;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.BlockSand;
import net.minecraft.server.v1_8_R3.BlockStatePredicate;
import net.minecraft.server.v1_8_R3.BlockStepAbstract;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.EnumDirection;
import net.minecraft.server.v1_8_R3.IBlockData;

import org.tallatec.imanityspigot.chunk.ChunkCache;

public class DesertWellGenerator extends ChunkPopulator {

    /**
     * Built from Blocks.SAND restricted to the plain SAND variant, so red sand does not match.
     */
    private static final BlockStatePredicate sandPredicate = BlockStatePredicate.a(Blocks.SAND).a(BlockSand.VARIANT, Predicates.equalTo(BlockSand.EnumSandVariant.SAND));
    /**
     * Sandstone slab in the bottom half.
     */
    private final IBlockData topSlabState = Blocks.STONE_SLAB.getBlockData().set(BlockDoubleStepAbstract.VARIANT, BlockDoubleStepAbstract.EnumStoneSlabVariant.SAND).set(BlockStepAbstract.HALF, BlockStepAbstract.EnumSlabHalf.BOTTOM);
    private final IBlockData sandstoneState = Blocks.SANDSTONE.getBlockData();
    private final IBlockData waterState = Blocks.FLOWING_WATER.getBlockData();

    @Override
    public boolean generate(ChunkCache cache, Random random, BlockPosition position) {
        // The descent stops at y 2 even if the block is still empty; the predicate check then
        // decides.
        while (cache.isEmpty(position) && position.getY() > 2) {
            position = position.down();
        }

        if (!sandPredicate.a(cache.getType(position))) {
            return false;
        }

        // Rejects the site if any column of the 5x5 footprint is empty at both one and two blocks
        // below the surface.
        for (int dx = -2; dx <= 2; ++dx) {
            for (int dz = -2; dz <= 2; ++dz) {
                if (cache.isEmpty(position.a(dx, -1, dz)) && cache.isEmpty(position.a(dx, -2, dz))) {
                    return false;
                }
            }
        }

        // Lays two 5x5 sandstone layers: the one under the surface and the surface layer the basin
        // is cut into.
        for (int dy = -1; dy <= 0; ++dy) {
            for (int dx = -2; dx <= 2; ++dx) {
                for (int dz = -2; dz <= 2; ++dz) {
                    cache.setTypeAndData(position.a(dx, dy, dz), this.sandstoneState, 2);
                }
            }
        }

        // Water fills the centre and its four horizontal neighbours, a plus shape in the upper
        // layer.
        cache.setTypeAndData(position, this.waterState, 2);

        for (EnumDirection direction : EnumDirection.EnumDirectionLimit.HORIZONTAL) {
            cache.setTypeAndData(position.shift(direction), this.waterState, 2);
        }

        // Sandstone rim one block up on the 16 border columns of the 5x5.
        for (int dx = -2; dx <= 2; ++dx) {
            for (int dz = -2; dz <= 2; ++dz) {
                if (dx == -2 || dx == 2 || dz == -2 || dz == 2) {
                    cache.setTypeAndData(position.a(dx, 1, dz), this.sandstoneState, 2);
                }
            }
        }

        // The middle block of each rim side is swapped for a slab.
        cache.setTypeAndData(position.a(2, 1, 0), this.topSlabState, 2);
        cache.setTypeAndData(position.a(-2, 1, 0), this.topSlabState, 2);
        cache.setTypeAndData(position.a(0, 1, 2), this.topSlabState, 2);
        cache.setTypeAndData(position.a(0, 1, -2), this.topSlabState, 2);

        // Roof four blocks up: a sandstone centre ringed by eight slabs.
        for (int dx = -1; dx <= 1; ++dx) {
            for (int dz = -1; dz <= 1; ++dz) {
                if (dx == 0 && dz == 0) {
                    cache.setTypeAndData(position.a(dx, 4, dz), this.sandstoneState, 2);
                } else {
                    cache.setTypeAndData(position.a(dx, 4, dz), this.topSlabState, 2);
                }
            }
        }

        // Four sandstone pillars on the diagonal neighbours fill dy 1..3 and hold up the roof.
        for (int dy = 1; dy <= 3; ++dy) {
            cache.setTypeAndData(position.a(-1, dy, -1), this.sandstoneState, 2);
            cache.setTypeAndData(position.a(-1, dy, 1), this.sandstoneState, 2);
            cache.setTypeAndData(position.a(1, dy, -1), this.sandstoneState, 2);
            cache.setTypeAndData(position.a(1, dy, 1), this.sandstoneState, 2);
        }

        return true;
    }
}
