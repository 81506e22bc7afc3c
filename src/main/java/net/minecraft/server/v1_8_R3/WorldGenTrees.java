/*
 * Generates a small broadleaf tree whose height, trunk state, leaf state and vine option are set
 * per instance; the one-argument constructor gives a 4 to 6 block oak with no vines. After the
 * column check (through a) and a grass, dirt or farmland check, it writes a leaf crown, then the
 * trunk. When vines are on, it then adds trunk vines, vines hanging from leaves, and sometimes
 * cocoa. Every write goes through a, and a failed check returns false before any write. All steps
 * share one Random, so changing the order or number of draws changes every later result.
 */
package net.minecraft.server.v1_8_R3;

import java.util.Random;

public class WorldGenTrees extends WorldGenTreeAbstract {

    private static final IBlockData DEFAULT_TRUNK;
    private static final IBlockData DEFAULT_LEAVES;
    /**
     * Minimum trunk height; generate adds 0 to 2 blocks to it.
     */
    private final int baseHeight;
    /**
     * Turns on the trunk vines, the hanging leaf vines and the cocoa chance.
     */
    private final boolean growVines;
    /**
     * These states are written for every trunk and leaf block. The one-argument constructor passes
     * an oak log and oak leaves with CHECK_DECAY false.
     */
    private final IBlockData trunkData;
    private final IBlockData leafData;

    public WorldGenTrees(boolean flag) {
        this(flag, 4, WorldGenTrees.DEFAULT_TRUNK, WorldGenTrees.DEFAULT_LEAVES, false);
    }

    public WorldGenTrees(boolean flag, int baseHeight, IBlockData trunkData, IBlockData leafData, boolean growVines) {
        super(flag);
        this.baseHeight = baseHeight;
        this.trunkData = trunkData;
        this.leafData = leafData;
        this.growVines = growVines;
    }

    @Override
    public boolean generate(World world, Random random, BlockPosition blockposition) {
        int height = random.nextInt(3) + this.baseHeight;
        boolean canGrow = true;

        if (blockposition.getY() >= 1 && blockposition.getY() + height + 1 <= 256) {
            for (int y = blockposition.getY(); y <= blockposition.getY() + 1 + height; ++y) {
                // Check radius is 0 on the base row, 1 in between, and 2 for the top three rows up
                // to base + height + 1.
                byte radius = 1;

                if (y == blockposition.getY()) {
                    radius = 0;
                }

                if (y >= blockposition.getY() + 1 + height - 2) {
                    radius = 2;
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

                // The y test is one block stricter than the earlier bound.
                if ((ground == Blocks.GRASS || ground == Blocks.DIRT || ground == Blocks.FARMLAND) && blockposition.getY() < 256 - height - 1) {
                    this.a(world, blockposition.down());
                    int leafDepth = 3;
                    int radiusBase = 0;

                    for (int y = blockposition.getY() - leafDepth + height; y <= blockposition.getY() + height; ++y) {
                        int dy = y - (blockposition.getY() + height);
                        // With radiusBase 0 and truncating division, dy of -3, -2, -1 and 0 gives
                        // radius 2, 2, 1, 1, so the crown narrows toward the top.
                        int radius = radiusBase + 1 - dy / 2;

                        for (int x = blockposition.getX() - radius; x <= blockposition.getX() + radius; ++x) {
                            int dx = x - blockposition.getX();

                            for (int z = blockposition.getZ() - radius; z <= blockposition.getZ() + radius; ++z) {
                                int dz = z - blockposition.getZ();

                                // Corners are never kept on the top layer; elsewhere they depend
                                // on a nextInt(2) draw, which is taken only at corner positions.
                                if (Math.abs(dx) != radius || Math.abs(dz) != radius || random.nextInt(2) != 0 && dy != 0) {
                                    BlockPosition leafposition = new BlockPosition(x, y, z);
                                    Block block = world.getType(leafposition).getBlock();

                                    // Leaves replace only air, leaves and replaceable-plant
                                    // material; any other block in the crown stays.
                                    if (block.getMaterial() == Material.AIR || block.getMaterial() == Material.LEAVES || block.getMaterial() == Material.REPLACEABLE_PLANT) {
                                        this.a(world, leafposition, this.leafData);
                                    }
                                }
                            }
                        }
                    }

                    for (int dy = 0; dy < height; ++dy) {
                        Block block = world.getType(blockposition.up(dy)).getBlock();

                        // The trunk accepts the same materials, including the leaves just written
                        // in its column, so it runs up through the lower crown.
                        if (block.getMaterial() == Material.AIR || block.getMaterial() == Material.LEAVES || block.getMaterial() == Material.REPLACEABLE_PLANT) {
                            this.a(world, blockposition.up(dy), this.trunkData);
                            // Trunk vines start above the bottom block and only at heights where a
                            // trunk block was written. Each side draws nextInt(3) first, giving a
                            // 2 in 3 chance when that neighbour is empty. The vine's side property
                            // points toward the trunk.
                            if (this.growVines && dy > 0) {
                                if (random.nextInt(3) > 0 && world.isEmpty(blockposition.a(-1, dy, 0))) {
                                    this.placeVine(world, blockposition.a(-1, dy, 0), BlockVine.EAST);
                                }

                                if (random.nextInt(3) > 0 && world.isEmpty(blockposition.a(1, dy, 0))) {
                                    this.placeVine(world, blockposition.a(1, dy, 0), BlockVine.WEST);
                                }

                                if (random.nextInt(3) > 0 && world.isEmpty(blockposition.a(0, dy, -1))) {
                                    this.placeVine(world, blockposition.a(0, dy, -1), BlockVine.SOUTH);
                                }

                                if (random.nextInt(3) > 0 && world.isEmpty(blockposition.a(0, dy, 1))) {
                                    this.placeVine(world, blockposition.a(0, dy, 1), BlockVine.NORTH);
                                }
                            }
                        }
                    }

                    if (this.growVines) {
                        for (int y = blockposition.getY() - 3 + height; y <= blockposition.getY() + height; ++y) {
                            int dy = y - (blockposition.getY() + height);
                            // Scan radii here are 3, 3, 2, 2, one wider than the crown's 2, 2, 1,
                            // 1, so any leaf blocks found in that outer ring also get hanging
                            // vines.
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

                                        // Each leaf block costs four nextInt(4) draws, taken
                                        // before the air test. These vines hang down via
                                        // placeVineColumn, while trunk vines are single blocks
                                        // from placeVine.
                                        if (random.nextInt(4) == 0 && world.getType(west).getBlock().getMaterial() == Material.AIR) {
                                            this.placeVineColumn(world, west, BlockVine.EAST);
                                        }

                                        if (random.nextInt(4) == 0 && world.getType(east).getBlock().getMaterial() == Material.AIR) {
                                            this.placeVineColumn(world, east, BlockVine.WEST);
                                        }

                                        if (random.nextInt(4) == 0 && world.getType(north).getBlock().getMaterial() == Material.AIR) {
                                            this.placeVineColumn(world, north, BlockVine.SOUTH);
                                        }

                                        if (random.nextInt(4) == 0 && world.getType(south).getBlock().getMaterial() == Material.AIR) {
                                            this.placeVineColumn(world, south, BlockVine.NORTH);
                                        }
                                    }
                                }
                            }
                        }

                        // The 1 in 5 draw is taken even when height is 5 or less. Cocoa rows sit
                        // height - 5 and height - 4 above the base, e.g. 1 and 2 for height 6.
                        // Each horizontal direction gets cocoa on a 1 in 4 chance in the first row
                        // and 1 in 3 in the second.
                        if (random.nextInt(5) == 0 && height > 5) {
                            for (int layer = 0; layer < 2; ++layer) {
                                for (EnumDirection direction : EnumDirection.EnumDirectionLimit.HORIZONTAL) {
                                    if (random.nextInt(4 - layer) == 0) {
                                        EnumDirection opposite = direction.opposite();

                                        // The position comes from blockposition.a using the
                                        // opposite direction's x and z steps. FACING is set to
                                        // direction itself, and AGE to a draw of 0 to 2.
                                        this.placeCocoa(world, random.nextInt(3), blockposition.a(opposite.getAdjacentX(), height - 5 + layer, opposite.getAdjacentZ()), direction);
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

    /**
     * Builds the cocoa state from the given age and facing, then hands it to a.
     */
    private void placeCocoa(World world, int age, BlockPosition blockposition, EnumDirection direction) {
        this.a(world, blockposition, Blocks.COCOA.getBlockData().set(BlockCocoa.AGE, Integer.valueOf(age)).set(BlockCocoa.FACING, direction));
    }

    private void placeVine(World world, BlockPosition blockposition, BlockStateBoolean blockstateboolean) {
        // Writes one vine with the given side set to true; placeVineColumn builds on this.
        this.a(world, blockposition, Blocks.VINE.getBlockData().set(blockstateboolean, Boolean.valueOf(true)));
    }

    /**
     * remaining starts at 4, so a column is at most five vines, the first plus four below,
     * stopping at the first non-air block.
     */
    private void placeVineColumn(World world, BlockPosition blockposition, BlockStateBoolean blockstateboolean) {
        this.placeVine(world, blockposition, blockstateboolean);

        int remaining;

        // Let the vine hang down through air, at most four more blocks
        for (remaining = 4, blockposition = blockposition.down(); world.getType(blockposition).getBlock().getMaterial() == Material.AIR && remaining > 0; --remaining) {
            this.placeVine(world, blockposition, blockstateboolean);
            blockposition = blockposition.down();
        }

    }

    static {
        // Oak defaults used by the one-argument constructor.
        DEFAULT_TRUNK = Blocks.LOG.getBlockData().set(BlockLog1.VARIANT, BlockWood.EnumLogVariant.OAK);
        DEFAULT_LEAVES = Blocks.LEAVES.getBlockData().set(BlockLeaves1.VARIANT, BlockWood.EnumLogVariant.OAK).set(BlockLeaves.CHECK_DECAY, Boolean.valueOf(false));
    }
}
