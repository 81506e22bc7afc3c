/*
 * Generates a tree 5 to 8 blocks tall that may stand in one block of water. The base first moves
 * down through any water. A column of rows up to one above the height is then checked, and the
 * ground must be grass or dirt. Only then are leaves, trunk and hanging vines written, in that
 * order, each through a. Leaves come before the trunk so that the trunk, which accepts leaf
 * blocks, takes over the leaf positions in its own column. A failed check returns false before
 * anything is written.
 */
package net.minecraft.server.v1_8_R3;

import java.util.Random;

public class WorldGenSwampTree extends WorldGenTreeAbstract {

    /**
     * Both states are built once in the static block at the end: an oak log, and oak leaves with
     * CHECK_DECAY false.
     */
    private static final IBlockData TRUNK;
    private static final IBlockData LEAVES;

    public WorldGenSwampTree() {
        super(false);
    }

    @Override
    public boolean generate(World world, Random random, BlockPosition blockposition) {
        int height;

        // Sink the base down through any water below it
        for (height = random.nextInt(4) + 5; world.getType(blockposition.down()).getBlock().getMaterial() == Material.WATER; blockposition = blockposition.down()) {
            ;
        }

        boolean canGrow = true;

        // The base must be at least 1, and the column up to base + height + 1 must fit under the
        // world top of 256.
        if (blockposition.getY() >= 1 && blockposition.getY() + height + 1 <= 256) {
            for (int y = blockposition.getY(); y <= blockposition.getY() + 1 + height; ++y) {
                // Check radius per row is 0 at the base, 1 above it, and 3 for the top three rows.
                // With base 64 and height 5: row 64 gets 0, rows 65 to 67 get 1, and rows 68 to 70
                // get 3.
                byte radius = 1;

                if (y == blockposition.getY()) {
                    radius = 0;
                }

                if (y >= blockposition.getY() + 1 + height - 2) {
                    radius = 3;
                }

                BlockPosition.MutableBlockPosition mutableposition = new BlockPosition.MutableBlockPosition();

                // Once canGrow is false, the x and z loops stop, but the y loop keeps running with
                // empty inner loops.
                for (int x = blockposition.getX() - radius; x <= blockposition.getX() + radius && canGrow; ++x) {
                    for (int z = blockposition.getZ() - radius; z <= blockposition.getZ() + radius && canGrow; ++z) {
                        if (y >= 0 && y < 256) {
                            Block block = world.getType(mutableposition.c(x, y, z)).getBlock();

                            // Air and leaves always pass. Water passes only on the base row, so
                            // the tree can stand in one block of water but not have water higher
                            // up. Anything else fails.
                            if (block.getMaterial() != Material.AIR && block.getMaterial() != Material.LEAVES) {
                                if (block != Blocks.WATER && block != Blocks.FLOWING_WATER) {
                                    canGrow = false;
                                } else if (y > blockposition.getY()) {
                                    canGrow = false;
                                }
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

                // This is one block stricter than the earlier bound: a base where base + height +
                // 1 equals 256 passed that check but is refused here.
                if ((ground == Blocks.GRASS || ground == Blocks.DIRT) && blockposition.getY() < 256 - height - 1) {
                    this.a(world, blockposition.down());

                    for (int y = blockposition.getY() - 3 + height; y <= blockposition.getY() + height; ++y) {
                        int dy = y - (blockposition.getY() + height);
                        // dy runs from -3 to 0, and Java division truncates toward zero, so radius
                        // is 3, 3, 2, 2 from the lowest layer up.
                        int radius = 2 - dy / 2;

                        for (int x = blockposition.getX() - radius; x <= blockposition.getX() + radius; ++x) {
                            int dx = x - blockposition.getX();

                            for (int z = blockposition.getZ() - radius; z <= blockposition.getZ() + radius; ++z) {
                                int dz = z - blockposition.getZ();

                                // A corner is kept only when nextInt(2) is nonzero and the layer
                                // is not the top one (dy 0). That draw is taken at every corner,
                                // the top layer included. Positions whose current block's o() is
                                // true keep their block.
                                if ((Math.abs(dx) != radius || Math.abs(dz) != radius || random.nextInt(2) != 0 && dy != 0) && !world.getType(new BlockPosition(x, y, z)).getBlock().o()) {
                                    this.a(world, new BlockPosition(x, y, z), WorldGenSwampTree.LEAVES);
                                }
                            }
                        }
                    }

                    for (int dy = 0; dy < height; ++dy) {
                        Block block = world.getType(blockposition.up(dy)).getBlock();

                        // Besides air and leaves, the trunk may replace still or flowing water,
                        // matching the water allowed on the base row.
                        if (block.getMaterial() == Material.AIR || block.getMaterial() == Material.LEAVES || block == Blocks.FLOWING_WATER || block == Blocks.WATER) {
                            this.a(world, blockposition.up(dy), WorldGenSwampTree.TRUNK);
                        }
                    }

                    for (int y = blockposition.getY() - 3 + height; y <= blockposition.getY() + height; ++y) {
                        int dy = y - (blockposition.getY() + height);
                        // Uses the same radii as the leaf layers, so the scan covers every leaf
                        // position set above.
                        int radius = 2 - dy / 2;
                        BlockPosition.MutableBlockPosition mutableposition = new BlockPosition.MutableBlockPosition();

                        for (int x = blockposition.getX() - radius; x <= blockposition.getX() + radius; ++x) {
                            for (int z = blockposition.getZ() - radius; z <= blockposition.getZ() + radius; ++z) {
                                mutableposition.c(x, y, z);
                                if (world.getType(mutableposition).getBlock().getMaterial() == Material.LEAVES) {
                                    BlockPosition west = mutableposition.west();
                                    BlockPosition east = mutableposition.east();
                                    BlockPosition north = mutableposition.north();
                                    BlockPosition south = mutableposition.south();

                                    // Each side draws nextInt(4) before the air test, so every
                                    // leaf block costs four draws whether or not a vine is placed.
                                    // The vine's side property points back at the leaf, e.g. EAST
                                    // for the block west of it.
                                    if (random.nextInt(4) == 0 && world.getType(west).getBlock().getMaterial() == Material.AIR) {
                                        this.placeVine(world, west, BlockVine.EAST);
                                    }

                                    if (random.nextInt(4) == 0 && world.getType(east).getBlock().getMaterial() == Material.AIR) {
                                        this.placeVine(world, east, BlockVine.WEST);
                                    }

                                    if (random.nextInt(4) == 0 && world.getType(north).getBlock().getMaterial() == Material.AIR) {
                                        this.placeVine(world, north, BlockVine.SOUTH);
                                    }

                                    if (random.nextInt(4) == 0 && world.getType(south).getBlock().getMaterial() == Material.AIR) {
                                        this.placeVine(world, south, BlockVine.NORTH);
                                    }
                                }
                            }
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

    private void placeVine(World world, BlockPosition blockposition, BlockStateBoolean blockstateboolean) {
        // The given side is set to true on a plain vine state, and that same state is reused for
        // each block hung below.
        IBlockData iblockdata = Blocks.VINE.getBlockData().set(blockstateboolean, Boolean.valueOf(true));

        this.a(world, blockposition, iblockdata);
        // remaining starts at 4, so the column holds at most five vines, stopping early at the
        // first non-air block.
        int remaining = 4;

        // Let the vine hang down through air, at most four more blocks
        for (BlockPosition below = blockposition.down(); world.getType(below).getBlock().getMaterial() == Material.AIR && remaining > 0; --remaining) {
            this.a(world, below, iblockdata);
            below = below.down();
        }

    }

    static {
        TRUNK = Blocks.LOG.getBlockData().set(BlockLog1.VARIANT, BlockWood.EnumLogVariant.OAK);
        LEAVES = Blocks.LEAVES.getBlockData().set(BlockLeaves1.VARIANT, BlockWood.EnumLogVariant.OAK).set(BlockLeaves1.CHECK_DECAY, Boolean.valueOf(false));
    }
}
