/*
 * Generates a spruce 6 to 9 blocks tall whose crown repeats a narrowing and widening pattern down
 * the trunk. The column check accepts only air and leaves, the ground may be grass, dirt or
 * farmland, and the flag goes straight to the superclass. Leaves are written top down before the
 * trunk, which is shortened by a random 0 to 2 blocks. A failed check returns false before any
 * write.
 */
package net.minecraft.server.v1_8_R3;

import java.util.Random;

public class WorldGenTaiga2 extends WorldGenTreeAbstract {

    private static final IBlockData TRUNK;
    private static final IBlockData LEAVES;

    public WorldGenTaiga2(boolean flag) {
        super(flag);
    }

    @Override
    public boolean generate(World world, Random random, BlockPosition blockposition) {
        int height = random.nextInt(4) + 6;
        // The bottom one or two trunk rows stay bare. leafLayers is the rest, and the leaf loop
        // covers leafLayers + 1 rows, from base+height down to base+leaflessHeight.
        int leaflessHeight = 1 + random.nextInt(2);
        int leafLayers = height - leaflessHeight;
        // maxRadius is 2 or 3 and caps how wide the crown grows.
        int maxRadius = 2 + random.nextInt(2);
        boolean canGrow = true;

        if (blockposition.getY() >= 1 && blockposition.getY() + height + 1 <= 256) {
            for (int y = blockposition.getY(); y <= blockposition.getY() + 1 + height && canGrow; ++y) {
                int radius;

                if (y - blockposition.getY() < leaflessHeight) {
                    radius = 0;
                } else {
                    radius = maxRadius;
                }

                BlockPosition.MutableBlockPosition mutableposition = new BlockPosition.MutableBlockPosition();

                for (int x = blockposition.getX() - radius; x <= blockposition.getX() + radius && canGrow; ++x) {
                    for (int z = blockposition.getZ() - radius; z <= blockposition.getZ() + radius && canGrow; ++z) {
                        if (y >= 0 && y < 256) {
                            Block block = world.getType(mutableposition.c(x, y, z)).getBlock();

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
                Block ground = world.getType(blockposition.down()).getBlock();

                // Farmland is also accepted as ground. The y test is one block stricter than the
                // earlier bound.
                if ((ground == Blocks.GRASS || ground == Blocks.DIRT || ground == Blocks.FARMLAND) && blockposition.getY() < 256 - height - 1) {
                    this.a(world, blockposition.down());
                    // radius starts at 0 or 1. radiusLimit is the width that triggers a reset, and
                    // resetRadius is the value radius drops back to: 0 the first time, 1 after
                    // that.
                    int radius = random.nextInt(2);
                    int radiusLimit = 1;
                    byte resetRadius = 0;

                    // Leaf layers from the top down; the radius grows and drops back in steps
                    for (int layer = 0; layer <= leafLayers; ++layer) {
                        int y = blockposition.getY() + height - layer;

                        for (int x = blockposition.getX() - radius; x <= blockposition.getX() + radius; ++x) {
                            int dx = x - blockposition.getX();

                            for (int z = blockposition.getZ() - radius; z <= blockposition.getZ() + radius; ++z) {
                                int dz = z - blockposition.getZ();

                                // Corners are left out except at radius 0. Positions whose current
                                // block's o() is true keep their block.
                                if ((Math.abs(dx) != radius || Math.abs(dz) != radius || radius <= 0) && !world.getType(new BlockPosition(x, y, z)).getBlock().o()) {
                                    this.a(world, new BlockPosition(x, y, z), WorldGenTaiga2.LEAVES);
                                }
                            }
                        }

                        // Traced with a start radius of 0 and maxRadius 2, the layers get radii 0,
                        // 1, 0, 1, 2, 1, 2, 1, 2 from the top down. Each reset raises the limit
                        // until it is held at maxRadius.
                        if (radius >= radiusLimit) {
                            radius = resetRadius;
                            resetRadius = 1;
                            ++radiusLimit;
                            if (radiusLimit > maxRadius) {
                                radiusLimit = maxRadius;
                            }
                        } else {
                            ++radius;
                        }
                    }

                    // topGap of 0 to 2 ends the trunk at base + height - topGap - 1, so the top 1
                    // to 3 crown rows keep a leaf in the centre.
                    int topGap = random.nextInt(3);

                    for (int dy = 0; dy < height - topGap; ++dy) {
                        Block block = world.getType(blockposition.up(dy)).getBlock();

                        if (block.getMaterial() == Material.AIR || block.getMaterial() == Material.LEAVES) {
                            this.a(world, blockposition.up(dy), WorldGenTaiga2.TRUNK);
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

    static {
        TRUNK = Blocks.LOG.getBlockData().set(BlockLog1.VARIANT, BlockWood.EnumLogVariant.SPRUCE);
        LEAVES = Blocks.LEAVES.getBlockData().set(BlockLeaves1.VARIANT, BlockWood.EnumLogVariant.SPRUCE).set(BlockLeaves.CHECK_DECAY, Boolean.valueOf(false));
    }
}
