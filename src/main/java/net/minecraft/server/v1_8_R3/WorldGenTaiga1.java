/*
 * Generates a spruce 7 to 11 blocks tall with a pointed crown. Each block in the column check must
 * pass a, and the ground must be grass or dirt. Leaves are then written from the top down, and the
 * trunk afterwards, all through a. A failed check returns false before any write. Writing leaves
 * first lets the trunk, which accepts leaf blocks, replace them in its own column.
 */
package net.minecraft.server.v1_8_R3;

import java.util.Random;

public class WorldGenTaiga1 extends WorldGenTreeAbstract {

    private static final IBlockData TRUNK;
    private static final IBlockData LEAVES;

    public WorldGenTaiga1() {
        super(false);
    }

    @Override
    public boolean generate(World world, Random random, BlockPosition blockposition) {
        int height = random.nextInt(5) + 7;
        // leaflessHeight is height minus 3 or 4, so the crown spans the top 4 or 5 rows. maxRadius
        // runs from 1 up to that gap plus one; for example, height 8 and leaflessHeight 5 allow 1
        // to 4.
        int leaflessHeight = height - random.nextInt(2) - 3;
        int maxRadius = 1 + random.nextInt(height - leaflessHeight + 1);
        boolean canGrow = true;

        if (blockposition.getY() >= 1 && blockposition.getY() + height + 1 <= 256) {
            for (int y = blockposition.getY(); y <= blockposition.getY() + 1 + height && canGrow; ++y) {
                int radius;

                // Rows below leaflessHeight check only the trunk column; crown rows check the full
                // square of maxRadius.
                if (y - blockposition.getY() < leaflessHeight) {
                    radius = 0;
                } else {
                    radius = maxRadius;
                }

                BlockPosition.MutableBlockPosition mutableposition = new BlockPosition.MutableBlockPosition();

                for (int x = blockposition.getX() - radius; x <= blockposition.getX() + radius && canGrow; ++x) {
                    for (int z = blockposition.getZ() - radius; z <= blockposition.getZ() + radius && canGrow; ++z) {
                        if (y >= 0 && y < 256) {
                            if (!this.a(world.getType(mutableposition.c(x, y, z)).getBlock())) {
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

                // Only grass or dirt is accepted. The y test is one block stricter than the
                // earlier bound.
                if ((ground == Blocks.GRASS || ground == Blocks.DIRT) && blockposition.getY() < 256 - height - 1) {
                    this.a(world, blockposition.down());
                    int radius = 0;

                    // Leaves from the top down, widening until the lowest layer
                    for (int y = blockposition.getY() + height; y >= blockposition.getY() + leaflessHeight; --y) {
                        for (int x = blockposition.getX() - radius; x <= blockposition.getX() + radius; ++x) {
                            int dx = x - blockposition.getX();

                            for (int z = blockposition.getZ() - radius; z <= blockposition.getZ() + radius; ++z) {
                                int dz = z - blockposition.getZ();

                                // Square corners are skipped except at radius 0, where the single
                                // centre block counts as its own corner.
                                if ((Math.abs(dx) != radius || Math.abs(dz) != radius || radius <= 0) && !world.getType(new BlockPosition(x, y, z)).getBlock().o()) {
                                    this.a(world, new BlockPosition(x, y, z), WorldGenTaiga1.LEAVES);
                                }
                            }
                        }

                        // Traced with height 8, leaflessHeight 5 and maxRadius 2: rows base+8,
                        // base+7 and base+6 get radius 0, 1 and 2. On base+6, the second-lowest
                        // row, the radius shrinks back, so the lowest row base+5 gets 1.
                        if (radius >= 1 && y == blockposition.getY() + leaflessHeight + 1) {
                            --radius;
                        } else if (radius < maxRadius) {
                            ++radius;
                        }
                    }

                    // The trunk stops at height - 2, so the top two crown rows stay leaves.
                    for (int dy = 0; dy < height - 1; ++dy) {
                        Block block = world.getType(blockposition.up(dy)).getBlock();

                        if (block.getMaterial() == Material.AIR || block.getMaterial() == Material.LEAVES) {
                            this.a(world, blockposition.up(dy), WorldGenTaiga1.TRUNK);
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
