/*
 * Grows a swamp oak that can stand in shallow water. The position first sinks to the lowest water
 * block, then the space for trunk and crown is checked. If it passes, the ground becomes dirt, a
 * four-layer crown of leaves is laid, a trunk of 5 to 8 logs is set, and vines hang from the
 * crown's leaves. Every refusal returns false before anything is changed.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockLeaves1;
import net.minecraft.server.v1_8_R3.BlockLog1;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.BlockStateBoolean;
import net.minecraft.server.v1_8_R3.BlockVine;
import net.minecraft.server.v1_8_R3.BlockWood;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.Material;
import org.tallatec.imanityspigot.chunk.ChunkCache;

public class SwampTreeFeature extends TreeGenerator {

    /**
     * Oak log state used for the trunk.
     */
    private static final IBlockData oakLog = Blocks.LOG.getBlockData().set(BlockLog1.VARIANT, BlockWood.EnumLogVariant.OAK);
    /**
     * Oak leaves with CHECK_DECAY set to false.
     */
    private static final IBlockData oakLeaves = Blocks.LEAVES.getBlockData().set(BlockLeaves1.VARIANT, BlockWood.EnumLogVariant.OAK).set(BlockLeaves1.CHECK_DECAY, Boolean.valueOf(false));

    public SwampTreeFeature() {
        super(false);
    }

    @Override
    public boolean generate(ChunkCache world, Random random, BlockPosition blockPosition) {
        // Gives 5 to 8 logs.
        int height = random.nextInt(4) + 5;

        // Sink through water so the tree stands on the ground below it
        while (world.getType(blockPosition.down()).getBlock().getMaterial() == Material.WATER) {
            blockPosition = blockPosition.down();
        }

        boolean canGrow = true;
        // The trunk, the crown and one more block above must fit between y 1 and 256.
        if (blockPosition.getY() >= 1 && blockPosition.getY() + height + 1 <= 256) {
            int j;
            int l;

            // The space check runs from the base to one block above the trunk top. Its radius is 0
            // at the base, 1 along the trunk and 3 in the top three layers. Example: height 5 at y
            // 60 gives radius 0 at 60, 1 for 61 to 63 and 3 for 64 to 66.
            for (int y = blockPosition.getY(); y <= blockPosition.getY() + 1 + height; ++y) {
                j = 1;
                if (y == blockPosition.getY()) {
                    j = 0;
                }

                if (y >= blockPosition.getY() + 1 + height - 2) {
                    j = 3;
                }

                // A fresh mutable position is made for each layer, and c resets it for each
                // column.
                BlockPosition.MutableBlockPosition mutablePosition = new BlockPosition.MutableBlockPosition();

                for (int x = blockPosition.getX() - j; x <= blockPosition.getX() + j && canGrow; ++x) {
                    for (l = blockPosition.getZ() - j; l <= blockPosition.getZ() + j && canGrow; ++l) {
                        if (y >= 0 && y < 256) {
                            mutablePosition.c(x, y, l);
                            Block block = world.getType(mutablePosition).getBlock();

                            // Air and leaves always count as room. Water counts as room only on
                            // the base layer, so water more than one block deep above the ground
                            // is refused. Anything else is refused.
                            if (block.getMaterial() != Material.AIR && block.getMaterial() != Material.LEAVES) {
                                if (block != Blocks.WATER && block != Blocks.FLOWING_WATER) {
                                    canGrow = false;
                                } else if (y > blockPosition.getY()) {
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
                Block block1 = world.getType(blockPosition.down()).getBlock();

                // This bound is one stricter than the earlier one, so a tree whose space check
                // would end at y 256 is refused here.
                if ((block1 == Blocks.GRASS || block1 == Blocks.DIRT) && blockPosition.getY() < 256 - height - 1) {
                    // Nothing is changed until every check has passed, so a refused tree leaves
                    // the world as it was.
                    this.setDirt(world, blockPosition.down());

                    int leafRadius;
                    int x;
                    int layer;

                    // The crown covers the top four trunk levels, layers -3 to 0. Integer division
                    // truncates toward zero, so 2 - layer / 2 gives radius 3 for layers -3 and -2
                    // and radius 2 for layers -1 and 0.
                    for (j = blockPosition.getY() - 3 + height; j <= blockPosition.getY() + height; ++j) {
                        layer = j - (blockPosition.getY() + height);
                        leafRadius = 2 - layer / 2;

                        for (x = blockPosition.getX() - leafRadius; x <= blockPosition.getX() + leafRadius; ++x) {
                            int dx = x - blockPosition.getX();

                            for (l = blockPosition.getZ() - leafRadius; l <= blockPosition.getZ() + leafRadius; ++l) {
                                int dz = l - blockPosition.getZ();

                                // Non-corner blocks always get leaves. Since && binds tighter than
                                // ||, a corner gets them only on a coin flip and never on the top
                                // layer. The draw is made only for corners, so the random sequence
                                // follows this shape.
                                if (Math.abs(dx) != leafRadius || Math.abs(dz) != leafRadius || random.nextInt(2) != 0 && layer != 0) {
                                    BlockPosition leafPosition = new BlockPosition(x, j, l);
                                    // Leaves go only where the existing block's o() is false.
                                    if (!world.getType(leafPosition).getBlock().o()) {
                                        this.setBlock(world, leafPosition, SwampTreeFeature.oakLeaves);
                                    }
                                }
                            }
                        }
                    }

                    // The trunk replaces air, leaves and still or flowing water, so it runs up
                    // through the crown and through any water at the base.
                    for (j = 0; j < height; ++j) {
                        Block block2 = world.getType(blockPosition.up(j)).getBlock();

                        if (block2.getMaterial() == Material.AIR || block2.getMaterial() == Material.LEAVES || block2 == Blocks.FLOWING_WATER || block2 == Blocks.WATER) {
                            this.setBlock(world, blockPosition.up(j), SwampTreeFeature.oakLog);
                        }
                    }

                    // A second pass over the same crown box, made after the logs are set, looks
                    // for any leaves there.
                    for (j = blockPosition.getY() - 3 + height; j <= blockPosition.getY() + height; ++j) {
                        layer = j - (blockPosition.getY() + height);
                        leafRadius = 2 - layer / 2;
                        BlockPosition.MutableBlockPosition vinePosition = new BlockPosition.MutableBlockPosition();

                        for (x = blockPosition.getX() - leafRadius; x <= blockPosition.getX() + leafRadius; ++x) {
                            for (l = blockPosition.getZ() - leafRadius; l <= blockPosition.getZ() + leafRadius; ++l) {
                                vinePosition.c(x, j, l);
                                if (world.getType(vinePosition).getBlock().getMaterial() == Material.LEAVES) {
                                    BlockPosition west = vinePosition.west();
                                    BlockPosition east = vinePosition.east();
                                    BlockPosition north = vinePosition.north();
                                    BlockPosition south = vinePosition.south();

                                    // Each side of a leaves block gets a vine with one chance in
                                    // four, if that side is air. The vine's facing points back at
                                    // the leaves, so a vine west of them gets EAST.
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

    /**
     * Sets the vine, then copies it into up to four air blocks straight below, stopping at the
     * first block that is not air. One hanging vine is therefore at most five blocks long.
     */
    private void placeVine(ChunkCache world, BlockPosition position, BlockStateBoolean facing) {
        IBlockData vine = Blocks.VINE.getBlockData().set(facing, true);
        this.setBlock(world, position, vine);
        int remaining = 4;

        for (position = position.down();
             world.getType(position).getBlock().getMaterial() == Material.AIR && remaining > 0; --remaining) {
            this.setBlock(world, position, vine);
            position = position.down();
        }

    }
}
