/*
 * Grows an acacia-style tree into a ChunkCache. generate first checks that the tree fits inside
 * world height and that every position of a widening column passes isReplaceable. It then requires
 * grass or dirt below, turns that block to dirt, and builds a trunk that leans up to three blocks
 * in one random horizontal direction. It caps the trunk with a flat leaf layer and may add a
 * second diagonal branch with its own smaller cap. All writes go through placeLog and placeLeaves,
 * which call the inherited setBlock with fixed acacia block states.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockLeaves;
import net.minecraft.server.v1_8_R3.BlockLeaves2;
import net.minecraft.server.v1_8_R3.BlockLog2;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.BlockWood;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.EnumDirection;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.Material;

import org.tallatec.imanityspigot.chunk.ChunkCache;

public class AcaciaTreeFeature extends TreeGenerator {

    private static final IBlockData LOG_STATE = Blocks.LOG2.getBlockData()
            .set(BlockLog2.VARIANT, BlockWood.EnumLogVariant.ACACIA);
    private static final IBlockData LEAVES_STATE = Blocks.LEAVES2.getBlockData()
            .set(BlockLeaves2.VARIANT, BlockWood.EnumLogVariant.ACACIA).set(BlockLeaves.CHECK_DECAY, false);

    public AcaciaTreeFeature(boolean notify) {
        super(notify);
    }

    @Override
    public boolean generate(ChunkCache world, Random random, BlockPosition blockPosition) {
        // The sum of two nextInt(3) values plus 5 gives heights from 5 to 9, with 7 the most
        // likely.
        int height = random.nextInt(3) + random.nextInt(3) + 5;
        boolean canGrow = true;

        // The column from the base through one block above the trunk top must fit below 256; for
        // example, a base at y=250 with height 6 gives 257, and the tree is refused.
        if (blockPosition.getY() >= 1 && blockPosition.getY() + height + 1 <= 256) {
            for (int y = blockPosition.getY(); y <= blockPosition.getY() + 1 + height; ++y) {
                // The clearance radius grows with height: 0 at the base layer, 1 in the middle and
                // 2 for the top three layers. With base y=64 and height 5, the scan covers y 64 to
                // 70 and uses radius 2 from y 68.
                int radius = 1;

                if (y == blockPosition.getY()) {
                    radius = 0;
                }

                if (y >= blockPosition.getY() + 1 + height - 2) {
                    radius = 2;
                }

                BlockPosition.MutableBlockPosition mutableBlockPosition = new BlockPosition.MutableBlockPosition();

                for (int x = blockPosition.getX() - radius; x <= blockPosition.getX() + radius && canGrow; ++x) {
                    for (int z = blockPosition.getZ() - radius; z <= blockPosition.getZ() + radius && canGrow; ++z) {
                        if (y >= 0 && y < 256) {
                            // One rejected block clears canGrow, which stops the x and z loops.
                            // The y loop keeps running, but its inner loops test canGrow and do no
                            // more checks.
                            if (!isReplaceable(world.getType(mutableBlockPosition.c(x, y, z)).getBlock())) {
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
                Block soil = world.getType(blockPosition.down()).getBlock();
                boolean isSoil = soil == Blocks.GRASS || soil == Blocks.DIRT;

                // This bound is one stricter than the earlier one, so the base must lie below 256
                // - height - 1.
                if (isSoil && blockPosition.getY() < 256 - height - 1) {
                    this.setDirt(world, blockPosition.down());
                    // j is the layer where leaning starts (height-4 to height-1) and k is the
                    // number of sideways steps (1 to 3). For example, height 7, j 4 and k 2 shift
                    // the trunk at layers 4 and 5, and layer 6 stays above layer 5's column.
                    EnumDirection direction = EnumDirection.EnumDirectionLimit.HORIZONTAL.a(random);
                    int j = height - random.nextInt(4) - 1;
                    int k = 3 - random.nextInt(3);
                    int x = blockPosition.getX();
                    int z = blockPosition.getZ();
                    int i = 0;

                    int j1;
                    int k1;

                    for (j1 = 0; j1 < height; ++j1) {
                        int k2 = blockPosition.getY() + j1;

                        if (j1 >= j && k > 0) {
                            x += direction.getAdjacentX();
                            z += direction.getAdjacentZ();
                            --k;
                        }

                        BlockPosition position = new BlockPosition(x, k2, z);
                        Material blockMaterial = world.getType(position).getBlock().getMaterial();

                        // Logs replace only air or leaves, so other blocks leave a gap in the
                        // trunk. i keeps the y of the highest log actually placed, which anchors
                        // the canopy.
                        if (blockMaterial == Material.AIR || blockMaterial == Material.LEAVES) {
                            this.placeLog(world, position);
                            i = k2;
                        }
                    }

                    BlockPosition logPosition = new BlockPosition(x, i, z);

                    int l1;

                    // The main cap is a 7x7 square at the trunk top minus its four corners, 45
                    // positions. One layer up come a 3x3 square and four single leaves two blocks
                    // out in each cardinal direction.
                    for (j1 = -3; j1 <= 3; ++j1) {
                        for (k1 = -3; k1 <= 3; ++k1) {
                            if (Math.abs(j1) != 3 || Math.abs(k1) != 3) {
                                this.placeLeaves(world, logPosition.a(j1, 0, k1));
                            }
                        }
                    }

                    logPosition = logPosition.up();

                    for (j1 = -1; j1 <= 1; ++j1) {
                        for (k1 = -1; k1 <= 1; ++k1) {
                            this.placeLeaves(world, logPosition.a(j1, 0, k1));
                        }
                    }

                    this.placeLeaves(world, logPosition.east(2));
                    this.placeLeaves(world, logPosition.west(2));
                    this.placeLeaves(world, logPosition.south(2));
                    this.placeLeaves(world, logPosition.north(2));
                    // x and z are reset to the base column, so the branch grows from the original
                    // trunk line rather than from the leaned top.
                    x = blockPosition.getX();
                    z = blockPosition.getZ();
                    EnumDirection dir = EnumDirection.EnumDirectionLimit.HORIZONTAL.a(random);

                    // A branch is attempted only when the second random direction differs from the
                    // trunk's lean.
                    if (dir != direction) {
                        // l1 starts the branch one or two layers below j, and k1 gives 1 to 3
                        // logs. Each loop pass uses one of k1 and moves up one layer, but passes
                        // with i2 below 1 place nothing, so the branch rises diagonally one block
                        // out per layer.
                        l1 = j - random.nextInt(2) - 1;
                        k1 = 1 + random.nextInt(3);
                        i = 0;

                        for (int i2 = l1; i2 < height && k1 > 0; --k1) {
                            if (i2 >= 1) {
                                int l2 = blockPosition.getY() + i2;
                                x += dir.getAdjacentX();
                                z += dir.getAdjacentZ();

                                BlockPosition position = new BlockPosition(x, l2, z);
                                Material blockMaterial = world.getType(position).getBlock().getMaterial();

                                if (blockMaterial == Material.AIR || blockMaterial == Material.LEAVES) {
                                    this.placeLog(world, position);
                                    i = l2;
                                }
                            }

                            ++i2;
                        }

                        // i stays 0 when no branch log could be placed, and then the branch gets
                        // no leaves. Otherwise its cap is a 5x5 square minus corners, plus a 3x3
                        // layer above.
                        if (i > 0) {
                            logPosition = new BlockPosition(x, i, z);

                            for (int k2 = -2; k2 <= 2; ++k2) {
                                for (int i3 = -2; i3 <= 2; ++i3) {
                                    if (Math.abs(k2) != 2 || Math.abs(i3) != 2) {
                                        this.placeLeaves(world, logPosition.a(k2, 0, i3));
                                    }
                                }
                            }

                            logPosition = logPosition.up();

                            for (int k2 = -1; k2 <= 1; ++k2) {
                                for (int i3 = -1; i3 <= 1; ++i3) {
                                    this.placeLeaves(world, logPosition.a(k2, 0, i3));
                                }
                            }
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private void placeLog(ChunkCache world, BlockPosition blockPosition) {
        this.setBlock(world, blockPosition, LOG_STATE);
    }

    /**
     * Leaves overwrite only air or existing leaves, so logs and terrain placed earlier survive the
     * canopy passes.
     */
    private void placeLeaves(ChunkCache world, BlockPosition blockPosition) {
        Material blockMaterial = world.getType(blockPosition).getBlock().getMaterial();
        if (blockMaterial == Material.AIR || blockMaterial == Material.LEAVES) {
            this.setBlock(world, blockPosition, LEAVES_STATE);
        }
    }

}
