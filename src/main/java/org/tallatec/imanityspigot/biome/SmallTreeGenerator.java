/*
 * Grows a small tree of configurable log and leaf states, oak by default, in a ChunkCache.
 * generate checks the trunk and crown space, requires grass, dirt or farmland below, and calls
 * setDirt there. It then lays a four-layer crown and a trunk that overwrites leaves. When
 * vinesEnabled is set, it also adds vines on the trunk, hanging vine columns from leaf edges, and
 * sometimes cocoa pods. Returns false with nothing placed if a check fails.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockCocoa;
import net.minecraft.server.v1_8_R3.BlockLeaves;
import net.minecraft.server.v1_8_R3.BlockLeaves1;
import net.minecraft.server.v1_8_R3.BlockLog1;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.BlockStateBoolean;
import net.minecraft.server.v1_8_R3.BlockVine;
import net.minecraft.server.v1_8_R3.BlockWood;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.EnumDirection;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.Material;

import org.tallatec.imanityspigot.chunk.ChunkCache;

public class SmallTreeGenerator extends TreeGenerator {

    private static final IBlockData defaultTrunkState = Blocks.LOG.getBlockData()
            .set(BlockLog1.VARIANT, BlockWood.EnumLogVariant.OAK);
    /**
     * Leaves are stored with CHECK_DECAY false.
     */
    private static final IBlockData defaultLeavesState = Blocks.LEAVES.getBlockData()
            .set(BlockLeaves1.VARIANT, BlockWood.EnumLogVariant.OAK)
            .set(BlockLeaves.CHECK_DECAY, false);

    private final int baseHeight;
    /**
     * vinesEnabled gates trunk vines, hanging leaf vines and cocoa.
     */
    private final boolean vinesEnabled;
    private final IBlockData trunkState;
    private final IBlockData leavesState;

    /**
     * Defaults give an oak tree with base height 4 and no vines.
     */
    public SmallTreeGenerator(boolean notify) {
        this(notify, 4, defaultTrunkState, defaultLeavesState, false);
    }

    public SmallTreeGenerator(boolean notify, int baseHeight, IBlockData trunkState, IBlockData leavesState, boolean vinesEnabled) {
        super(notify);
        this.baseHeight = baseHeight;
        this.trunkState = trunkState;
        this.leavesState = leavesState;
        this.vinesEnabled = vinesEnabled;
    }

    @Override
    public boolean generate(ChunkCache chunkCache, Random random, BlockPosition position) {
        // The height is baseHeight + 0..2, so 4..6 for the default.
        int treeHeight = random.nextInt(3) + this.baseHeight;
        boolean valid = true;

        if (position.getY() < 1 || position.getY() + treeHeight + 1 > 256) {
            return false;
        }

        // Check that the space for trunk and crown is free
        for (int y = position.getY(); y <= position.getY() + 1 + treeHeight; ++y) {
            int radius = 1;
            if (y == position.getY()) {
                radius = 0;
            }

            // Example with height 5 at y 64: y 64 needs radius 0, 65..67 need radius 1, and 68..70
            // need radius 2. A position at y 256 fails.
            if (y >= position.getY() + 1 + treeHeight - 2) {
                radius = 2;
            }

            BlockPosition.MutableBlockPosition mutablePos = new BlockPosition.MutableBlockPosition();

            for (int x = position.getX() - radius; x <= position.getX() + radius && valid; ++x) {
                for (int z = position.getZ() - radius; z <= position.getZ() + radius && valid; ++z) {
                    if (y >= 0 && y < 256) {
                        if (!isReplaceable(chunkCache.getType(mutablePos.c(x, y, z)).getBlock())) {
                            valid = false;
                        }
                    } else {
                        valid = false;
                    }
                }
            }
        }

        if (!valid) {
            return false;
        } else {
            Block block = chunkCache.getType(position.down()).getBlock();

            // The base must also satisfy base + treeHeight + 1 < 256.
            if ((block == Blocks.GRASS || block == Blocks.DIRT || block == Blocks.FARMLAND) && position.getY() < 256 - treeHeight - 1) {
                this.setDirt(chunkCache, position.down());
                int leafSpread = 3;
                int radiusBase = 0;
                for (int layer = position.getY() - leafSpread + treeHeight; layer <= position.getY() + treeHeight; ++layer) {
                    int offset = layer - (position.getY() + treeHeight);
                    // Integer division toward zero gives radii 2, 2, 1, 1 for offsets -3, -2, -1,
                    // 0, from the bottom layer to the top.
                    int radius = radiusBase + 1 - offset / 2;

                    for (int x = position.getX() - radius; x <= position.getX() + radius; ++x) {
                        int dx = x - position.getX();

                        for (int z = position.getZ() - radius; z <= position.getZ() + radius; ++z) {
                            int dz = z - position.getZ();

                            // Corners are randomly left out, except on the top layer where they are always left out
                            if (Math.abs(dx) != radius || Math.abs(dz) != radius || random.nextInt(2) != 0 && offset != 0) {
                                BlockPosition leafPos = new BlockPosition(x, layer, z);
                                Block leafBlock = chunkCache.getType(leafPos).getBlock();

                                // Leaves replace only air, leaves and replaceable plants, so solid
                                // blocks inside the crown are kept.
                                if (leafBlock.getMaterial() == Material.AIR || leafBlock.getMaterial() == Material.LEAVES || leafBlock.getMaterial() == Material.REPLACEABLE_PLANT) {
                                    this.setBlock(chunkCache, leafPos, leavesState);
                                }
                            }
                        }
                    }
                }

                // Logs fill heights 0..treeHeight-1, ending inside the crown. The crown is placed
                // first so the trunk can overwrite its leaves.
                for (int h = 0; h < treeHeight; ++h) {
                    Block trunkBlock = chunkCache.getType(position.up(h)).getBlock();

                    if (trunkBlock.getMaterial() == Material.AIR || trunkBlock.getMaterial() == Material.LEAVES || trunkBlock.getMaterial() == Material.REPLACEABLE_PLANT) {
                        this.setBlock(chunkCache, position.up(h), trunkState);
                        // Vines start one block above the base. Each of the four sides gets one
                        // with a 2/3 chance, only where empty. The side at -1 x gets EAST, +1 x
                        // gets WEST, -1 z gets SOUTH and +1 z gets NORTH.
                        if (this.vinesEnabled && h > 0) {
                            if (random.nextInt(3) > 0 && chunkCache.isEmpty(position.a(-1, h, 0))) {
                                this.placeVine(chunkCache, position.a(-1, h, 0), BlockVine.EAST);
                            }

                            if (random.nextInt(3) > 0 && chunkCache.isEmpty(position.a(1, h, 0))) {
                                this.placeVine(chunkCache, position.a(1, h, 0), BlockVine.WEST);
                            }

                            if (random.nextInt(3) > 0 && chunkCache.isEmpty(position.a(0, h, -1))) {
                                this.placeVine(chunkCache, position.a(0, h, -1), BlockVine.SOUTH);
                            }

                            if (random.nextInt(3) > 0 && chunkCache.isEmpty(position.a(0, h, 1))) {
                                this.placeVine(chunkCache, position.a(0, h, 1), BlockVine.NORTH);
                            }
                        }
                    }
                }

                if (this.vinesEnabled) {
                    for (int layer = position.getY() - 3 + treeHeight; layer <= position.getY() + treeHeight; ++layer) {
                        // This gives radii 3, 3, 2, 2, one wider than the crown, so leaf edges are
                        // reached. Only leaf blocks start vines.
                        int radius = 2 - (layer - (position.getY() + treeHeight)) / 2;
                        BlockPosition.MutableBlockPosition mutablePos = new BlockPosition.MutableBlockPosition();

                        for (int x = position.getX() - radius; x <= position.getX() + radius; ++x) {
                            for (int z = position.getZ() - radius; z <= position.getZ() + radius; ++z) {
                                mutablePos.c(x, layer, z);

                                if (chunkCache.getType(mutablePos).getBlock().getMaterial() == Material.LEAVES) {
                                    BlockPosition westPos = mutablePos.west();
                                    BlockPosition eastPos = mutablePos.east();
                                    BlockPosition northPos = mutablePos.north();
                                    BlockPosition southPos = mutablePos.south();

                                    // Each air neighbour of a leaf gets a hanging vine column with
                                    // a 1-in-4 chance. The vine's property is the side facing back
                                    // to the leaf.
                                    if (random.nextInt(4) == 0 && chunkCache.getType(westPos).getBlock().getMaterial() == Material.AIR) {
                                        this.placeVineColumn(chunkCache, westPos, BlockVine.EAST);
                                    }

                                    if (random.nextInt(4) == 0 && chunkCache.getType(eastPos).getBlock().getMaterial() == Material.AIR) {
                                        this.placeVineColumn(chunkCache, eastPos, BlockVine.WEST);
                                    }

                                    if (random.nextInt(4) == 0 && chunkCache.getType(northPos).getBlock().getMaterial() == Material.AIR) {
                                        this.placeVineColumn(chunkCache, northPos, BlockVine.SOUTH);
                                    }

                                    if (random.nextInt(4) == 0 && chunkCache.getType(southPos).getBlock().getMaterial() == Material.AIR) {
                                        this.placeVineColumn(chunkCache, southPos, BlockVine.NORTH);
                                    }
                                }
                            }
                        }
                    }

                    // Cocoa is tried only on trees taller than 5, with a 1-in-5 chance. For h 0
                    // and 1, each horizontal direction succeeds with a 1/4 then 1/3 chance. The
                    // position passed takes the opposite direction's x and z steps and height
                    // treeHeight - 5 + h, so 1 or 2 for a height-6 tree.
                    if (random.nextInt(5) == 0 && treeHeight > 5) {
                        for (int h = 0; h < 2; ++h) {
                            for (EnumDirection direction : EnumDirection.EnumDirectionLimit.HORIZONTAL) {
                                if (random.nextInt(4 - h) == 0) {
                                    EnumDirection opposite = direction.opposite();
                                    this.placeCocoa(chunkCache, random.nextInt(3), position.a(opposite.getAdjacentX(), treeHeight - 5 + h, opposite.getAdjacentZ()), direction);
                                }
                            }
                        }
                    }
                }

                return true;
            }

            return false;
        }
    }

    /**
     * age comes from nextInt(3), so it is 0..2.
     */
    private void placeCocoa(ChunkCache chunkCache, int age, BlockPosition position, EnumDirection direction) {
        this.setBlock(chunkCache, position, Blocks.COCOA.getBlockData()
                .set(BlockCocoa.AGE, age)
                .set(BlockCocoa.FACING, direction));
    }

    private void placeVine(ChunkCache chunkCache, BlockPosition position, BlockStateBoolean blockProperty) {
        this.setBlock(chunkCache, position, Blocks.VINE.getBlockData().set(blockProperty, true));
    }

    // Places a vine and lets it hang down through air for up to four more blocks
    private void placeVineColumn(ChunkCache chunkCache, BlockPosition position, BlockStateBoolean blockProperty) {
        this.placeVine(chunkCache, position, blockProperty);
        int remaining = 4;

        // The loop stops at the first non-air block or once four more vines are placed.
        for (BlockPosition columnPos = position.down(); chunkCache.getType(columnPos).getBlock().getMaterial() == Material.AIR && remaining > 0; --remaining) {
            this.placeVine(chunkCache, columnPos, blockProperty);
            columnPos = columnPos.down();
        }
    }
}
