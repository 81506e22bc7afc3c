/*
 * Grows a pine tree of spruce logs and leaves at a base position in a ChunkCache. generate first
 * checks that the space is free: a single column up to the leaf start, then a square of the crown
 * radius up to one block above the top. It then requires grass or dirt below and calls setDirt on
 * that block. Next it lays the crown from the top down, and places the trunk last, so logs
 * overwrite leaves where the two overlap. Every failed check returns false before any block is
 * set.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockLeaves;
import net.minecraft.server.v1_8_R3.BlockLeaves1;
import net.minecraft.server.v1_8_R3.BlockLog1;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.BlockWood;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.Material;
import org.tallatec.imanityspigot.chunk.ChunkCache;

public class PineTreeFeature extends TreeGenerator {

    private static final IBlockData spruceLog = Blocks.LOG.getBlockData().set(BlockLog1.VARIANT, BlockWood.EnumLogVariant.SPRUCE);
    /**
     * Leaves are stored with CHECK_DECAY false, and every pine shares this one state.
     */
    private static final IBlockData spruceLeaves = Blocks.LEAVES.getBlockData().set(BlockLeaves1.VARIANT, BlockWood.EnumLogVariant.SPRUCE).set(BlockLeaves.CHECK_DECAY, Boolean.valueOf(false));

    public PineTreeFeature() {
        super(false);
    }

    @Override
    public boolean generate(ChunkCache world, Random random, BlockPosition blockPosition) {
        // Height is 7..11. leafStart is 3 or 4 below it, so the crown spans 4 or 5 layers.
        // maxRadius is 1 + nextInt(4 or 5), giving 1..4 or 1..5.
        int height = random.nextInt(5) + 7;
        int leafStart = height - random.nextInt(2) - 3;
        int maxRadius = 1 + random.nextInt(height - leafStart + 1);
        boolean canGrow = true;
        // The base must be at least y 1, and the top plus one must fit in the 256-block column.
        if (blockPosition.getY() >= 1 && blockPosition.getY() + height + 1 <= 256) {
            int j;
            int k;

            for (int y = blockPosition.getY(); y <= blockPosition.getY() + 1 + height && canGrow; ++y) {
                // Below leafStart only the trunk column (radius 0) must be free; from there up,
                // the full maxRadius square must be.
                if (y - blockPosition.getY() < leafStart) {
                    k = 0;
                } else {
                    k = maxRadius;
                }

                BlockPosition.MutableBlockPosition mutablePosition = new BlockPosition.MutableBlockPosition();

                for (j = blockPosition.getX() - k; j <= blockPosition.getX() + k && canGrow; ++j) {
                    for (int l = blockPosition.getZ() - k; l <= blockPosition.getZ() + k && canGrow; ++l) {
                        // A position at y 256 fails the check. This happens when base + height + 1
                        // is exactly 256.
                        if (y >= 0 && y < 256) {
                            mutablePosition.c(j, y, l);
                            if (!this.isReplaceable(world.getType(mutablePosition).getBlock())) {
                                canGrow = false;
                            }
                        } else {
                            canGrow = false;
                        }
                    }
                }
            }

            if (!canGrow) {
                return false;
            } else {
                Block block = world.getType(blockPosition.down()).getBlock();
                j = 0;
                // This also requires base + height + 1 < 256, which is stricter than the first
                // bounds check.
                if ((block == Blocks.GRASS || block == Blocks.DIRT) && blockPosition.getY() < 256 - height - 1) {
                    this.setDirt(world, blockPosition.down());

                    for (int y = blockPosition.getY() + height; y >= blockPosition.getY() + leafStart; --y) {
                        for (k = blockPosition.getX() - j; k <= blockPosition.getX() + j; ++k) {
                            int dx = k - blockPosition.getX();

                            for (int z = blockPosition.getZ() - j; z <= blockPosition.getZ() + j; ++z) {
                                int dz = z - blockPosition.getZ();

                                // The square's four corners are skipped, except when j is 0 and
                                // the layer is the single top block.
                                if ((Math.abs(dx) != j || Math.abs(dz) != j || j <= 0)) {
                                    BlockPosition leafPosition = new BlockPosition(k, y, z);
                                    if (!world.getType(leafPosition).getBlock().o()) {
                                        this.setBlock(world, leafPosition, spruceLeaves);
                                    }
                                }
                            }
                        }

                        // j is updated after each layer. It grows by 1 down to maxRadius, but
                        // shrinks by 1 after the layer at leafStart + 1. Trace with height 9,
                        // leafStart 5, maxRadius 3: layers 9, 8, 7, 6, 5 get radii 0, 1, 2, 3, 2.
                        if (j >= 1 && y == blockPosition.getY() + leafStart + 1) {
                            --j;
                        } else if (j < maxRadius) {
                            ++j;
                        }
                    }

                    // The trunk covers offsets 0..height-2, so the top two crown layers stay pure
                    // leaves. Logs replace only air or the leaves just placed.
                    for (int offset = 0; offset < height - 1; ++offset) {
                        Block block1 = world.getType(blockPosition.up(offset)).getBlock();

                        if (block1.getMaterial() == Material.AIR || block1.getMaterial() == Material.LEAVES) {
                            this.setBlock(world, blockPosition.up(offset), spruceLog);
                        }
                    }

                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

}
