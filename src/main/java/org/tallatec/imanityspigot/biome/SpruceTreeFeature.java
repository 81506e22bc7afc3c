/*
 * Grows a spruce tree at a position in a chunk cache in three stages: a clearance scan, a cone of
 * leaf layers built from the top down, and a trunk column. The scan walks each layer from the base
 * to height plus one and gives up if any block is neither air nor leaves or lies outside y 0..255.
 * Only after the scan passes and the block below the base is grass, dirt or farmland does it call
 * setDirt on that block and write through setBlock.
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

public class SpruceTreeFeature extends TreeGenerator {

    private static final IBlockData spruceLog = Blocks.LOG.getBlockData().set(BlockLog1.VARIANT, BlockWood.EnumLogVariant.SPRUCE);
    /**
     * Leaves are placed with decay checking off.
     */
    private static final IBlockData spruceLeaves = Blocks.LEAVES.getBlockData().set(BlockLeaves1.VARIANT, BlockWood.EnumLogVariant.SPRUCE).set(BlockLeaves.CHECK_DECAY, Boolean.valueOf(false));

    public SpruceTreeFeature(boolean notify) {
        super(notify);
    }

    @Override
    public boolean generate(ChunkCache world, Random random, BlockPosition blockPosition) {
        // height is 6..9, leaflessHeight 1..2 and maxRadius 2..3, so with height 8 and
        // leaflessHeight 2 there are 6 leaf layers below the top one.
        int height = random.nextInt(4) + 6;
        int leaflessHeight = 1 + random.nextInt(2);
        int leafLayers = height - leaflessHeight;
        int maxRadius = 2 + random.nextInt(2);
        boolean canGrow = true;

        // Rejects bases below y 1 and trees whose top plus one would pass 256.
        if (blockPosition.getY() >= 1 && blockPosition.getY() + height + 1 <= 256) {
            int j;
            int l;

            for (int y = blockPosition.getY(); y <= blockPosition.getY() + 1 + height && canGrow; ++y) {
                // The lowest leaflessHeight layers check only the trunk column, and every layer
                // above checks the full square of radius maxRadius.
                if (y - blockPosition.getY() < leaflessHeight) {
                    l = 0;
                } else {
                    l = maxRadius;
                }

                BlockPosition.MutableBlockPosition mutablePosition = new BlockPosition.MutableBlockPosition();

                for (j = blockPosition.getX() - l; j <= blockPosition.getX() + l && canGrow; ++j) {
                    for (int z = blockPosition.getZ() - l; z <= blockPosition.getZ() + l && canGrow; ++z) {
                        if (y >= 0 && y < 256) {
                            Block block = world.getType(mutablePosition.c(j, y, z)).getBlock();
                            if (block.getMaterial() != Material.AIR && block.getMaterial() != Material.LEAVES) {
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
                Block block1 = world.getType(blockPosition.down()).getBlock();

                // j is reused as the radius the cone falls back to after each widening: 0 at the
                // first reset and 1 after that.
                j = 0;
                // This height bound is one block stricter than the earlier one, since y must stay
                // below 255 minus height.
                if ((block1 == Blocks.GRASS || block1 == Blocks.DIRT || block1 == Blocks.FARMLAND) && blockPosition.getY() < 256 - height - 1) {
                    this.setDirt(world, blockPosition.down());
                    int leafRadius = random.nextInt(2);
                    int radiusLimit = 1;
                    int level;

                    // The radius grows by one per layer until it reaches radiusLimit, then drops
                    // to j while the limit rises up to maxRadius; starting at 0 with maxRadius 2,
                    // the layers get radii 0,1,0,1,2,1,2 and so on.
                    for (int layer = 0; layer <= leafLayers; ++layer) {
                        level = blockPosition.getY() + height - layer;

                        for (int x = blockPosition.getX() - leafRadius; x <= blockPosition.getX() + leafRadius; ++x) {
                            int dx = x - blockPosition.getX();

                            for (int z = blockPosition.getZ() - leafRadius; z <= blockPosition.getZ() + leafRadius; ++z) {
                                int dz = z - blockPosition.getZ();

                                // Skips the four corners of each square so layers look rounded,
                                // except at radius 0, which keeps its single block.
                                if ((Math.abs(dx) != leafRadius || Math.abs(dz) != leafRadius || leafRadius <= 0)) {
                                    BlockPosition leafPosition = new BlockPosition(x, level, z);
                                    if (!world.getType(leafPosition).getBlock().o()) {
                                        this.setBlock(world, leafPosition, spruceLeaves);
                                    }
                                }
                            }
                        }

                        if (leafRadius >= radiusLimit) {
                            leafRadius = j;
                            j = 1;
                            ++radiusLimit;
                            if (radiusLimit > maxRadius) {
                                radiusLimit = maxRadius;
                            }
                        } else {
                            ++leafRadius;
                        }
                    }

                    // The trunk is height minus 0..2 blocks tall and replaces only air or leaves,
                    // so it overwrites the leaves in its own column up to its top.
                    l = random.nextInt(3);
                    for (level = 0; level < height - l; ++level) {
                        Block block2 = world.getType(blockPosition.up(level)).getBlock();

                        if (block2.getMaterial() == Material.AIR || block2.getMaterial() == Material.LEAVES) {
                            this.setBlock(world, blockPosition.up(level), spruceLog);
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
