/*
 * Grows one huge mushroom at the given position. It uses brown or red cap blocks, either set by
 * the constructor or chosen at random for each call. It first checks that the stem column and the
 * area around the cap hold only air or leaves, and that dirt, grass or mycelium lies underneath.
 * Only then does it write the cap layers and after them the stem, all through the inherited
 * setBlock on the given ChunkCache. Each cap block's variant comes from its place on the edge of
 * its square layer. Any failed check returns false before any block is written.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockHugeMushroom;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.Material;
import org.tallatec.imanityspigot.chunk.ChunkCache;

public class HugeMushroomFeature extends ChunkPopulator {

    /**
     * Cap block type. When the no-argument constructor is used it stays null, and each generate
     * call then picks brown or red at random.
     */
    private Block block;

    public HugeMushroomFeature(Block block) {
        super(true);
        this.block = block;
    }

    public HugeMushroomFeature() {
        super(false);
    }

    @Override
    public boolean generate(ChunkCache chunkCache, Random random, final BlockPosition blockPosition) {

        // Works on a local copy, so a random pick for one mushroom is never stored in the field
        // and the next call picks again.
        Block block = this.block;
        if (block == null) {
            block = random.nextBoolean() ? Blocks.BROWN_MUSHROOM_BLOCK : Blocks.RED_MUSHROOM_BLOCK;
        }

        // Stem height is 4, 5 or 6 blocks.
        int height = random.nextInt(3) + 4;
        boolean canPlace = true;

        // The whole mushroom, from the base up to one block above the cap, must fit between y 1
        // and 255. For example, a base at y 250 with height 6 is rejected because 250 + 6 + 1 =
        // 257 is not below 256.
        if (blockPosition.getY() >= 1 && blockPosition.getY() + height + 1 < 256) {
            for (int y = blockPosition.getY(); y <= blockPosition.getY() + 1 + height; ++y) {
                int radius = 3;

                // The base and the three layers above it check only the stem column itself. Higher
                // layers check a 7 by 7 square around it, where the cap spreads.
                if (y <= blockPosition.getY() + 3) {
                    radius = 0;
                }

                BlockPosition.MutableBlockPosition mutablePosition = new BlockPosition.MutableBlockPosition();

                // Having canPlace in the loop conditions ends the x and z scans at the first
                // blocking block. The y loop still runs its remaining layers, but their inner
                // loops exit at once.
                for (int x = blockPosition.getX() - radius; x <= blockPosition.getX() + radius && canPlace; ++x) {
                    for (int z = blockPosition.getZ() - radius; z <= blockPosition.getZ() + radius && canPlace; ++z) {
                        if (y >= 0 && y < 256) {
                            Material material = chunkCache.getType(mutablePosition.c(x, y, z)).getBlock().getMaterial();

                            // Only air and leaves count as free space. Any other material at a
                            // checked cell blocks the whole mushroom.
                            if (material != Material.AIR && material != Material.LEAVES) {
                                canPlace = false;
                            }
                        } else {
                            canPlace = false;
                        }
                    }
                }
            }

            if (!canPlace) {
                return false;
            } else {
                // The block directly under the base must be dirt, grass or mycelium, otherwise
                // nothing is grown.
                Block ground = chunkCache.getType(blockPosition.down()).getBlock();

                if (ground != Blocks.DIRT && ground != Blocks.GRASS && ground != Blocks.MYCELIUM) {
                    return false;
                } else {

                    // A brown cap is one flat layer at base + height. A red cap starts three
                    // layers lower, giving four layers from base + height - 3 up to base + height.
                    int capStart = blockPosition.getY() + height;

                    if (block == Blocks.RED_MUSHROOM_BLOCK) {
                        capStart = blockPosition.getY() + height - 3;
                    }

                    for (int capY = capStart; capY <= blockPosition.getY() + height; ++capY) {
                        // Red caps use radius 1 (3 by 3) for the top layer and radius 2 (5 by 5)
                        // for the three side layers. Brown caps always use radius 3 (7 by 7).
                        int capRadius = 1;

                        if (capY < blockPosition.getY() + height) {
                            ++capRadius;
                        }

                        if (block == Blocks.BROWN_MUSHROOM_BLOCK) {
                            capRadius = 3;
                        }

                        final int x1 = blockPosition.getX() - capRadius;
                        final int x2 = blockPosition.getX() + capRadius;
                        final int z1 = blockPosition.getZ() - capRadius;
                        final int z2 = blockPosition.getZ() + capRadius;

                        for (int x = x1; x <= x2; ++x) {
                            for (int z = z1; z <= z2; ++z) {
                                // variantIndex starts at 5 for an inner block. It moves by 1 on
                                // the low and high x edges and by 3 on the low and high z edges,
                                // so it ranges over 1 to 9 as a 3 by 3 grid. For example, the
                                // corner x1, z1 gives 5 - 1 - 3 = 1, and x2, z2 gives 5 + 1 + 3 =
                                // 9.
                                int variantIndex = 5;

                                if (x == x1) {
                                    --variantIndex;
                                } else if (x == x2) {
                                    ++variantIndex;
                                }

                                if (z == z1) {
                                    variantIndex -= 3;
                                } else if (z == z2) {
                                    variantIndex += 3;
                                }

                                BlockHugeMushroom.EnumHugeMushroomVariant variant = BlockHugeMushroom.EnumHugeMushroomVariant.a(variantIndex);

                                // Brown caps and red side layers have their four corners cut off.
                                // The blocks beside each cut corner take that corner's variant, so
                                // the rounded outline keeps matching faces. For capRadius 3 the
                                // cell x1, z1 is skipped, while (x1 + 1, z1) and (x1, z1 + 1)
                                // become NORTH_WEST.
                                if (block == Blocks.BROWN_MUSHROOM_BLOCK || capY < blockPosition.getY() + height) {
                                    if ((x == x1 || x == x2)
                                            && (z == z1 || z == z2)) {
                                        continue;
                                    }

                                    if (x == blockPosition.getX() - (capRadius - 1) && z == z1) {
                                        variant = BlockHugeMushroom.EnumHugeMushroomVariant.NORTH_WEST;
                                    }

                                    if (x == x1 && z == blockPosition.getZ() - (capRadius - 1)) {
                                        variant = BlockHugeMushroom.EnumHugeMushroomVariant.NORTH_WEST;
                                    }

                                    if (x == blockPosition.getX() + (capRadius - 1) && z == z1) {
                                        variant = BlockHugeMushroom.EnumHugeMushroomVariant.NORTH_EAST;
                                    }

                                    if (x == x2 && z == blockPosition.getZ() - (capRadius - 1)) {
                                        variant = BlockHugeMushroom.EnumHugeMushroomVariant.NORTH_EAST;
                                    }

                                    if (x == blockPosition.getX() - (capRadius - 1) && z == z2) {
                                        variant = BlockHugeMushroom.EnumHugeMushroomVariant.SOUTH_WEST;
                                    }

                                    if (x == x1 && z == blockPosition.getZ() + (capRadius - 1)) {
                                        variant = BlockHugeMushroom.EnumHugeMushroomVariant.SOUTH_WEST;
                                    }

                                    if (x == blockPosition.getX() + (capRadius - 1) && z == z2) {
                                        variant = BlockHugeMushroom.EnumHugeMushroomVariant.SOUTH_EAST;
                                    }

                                    if (x == x2 && z == blockPosition.getZ() + (capRadius - 1)) {
                                        variant = BlockHugeMushroom.EnumHugeMushroomVariant.SOUTH_EAST;
                                    }
                                }

                                // On red side layers the middle is not the cap's top, so a CENTER
                                // block there is turned into ALL_INSIDE.
                                if (variant == BlockHugeMushroom.EnumHugeMushroomVariant.CENTER && capY < blockPosition.getY() + height) {
                                    variant = BlockHugeMushroom.EnumHugeMushroomVariant.ALL_INSIDE;
                                }

                                // Height is at least 4, so the first test is always false. Blocks
                                // with ALL_INSIDE are therefore never written, and the inside of a
                                // red cap's side layers is left as it was.
                                if (blockPosition.getY() >= blockPosition.getY() + height - 1 || variant != BlockHugeMushroom.EnumHugeMushroomVariant.ALL_INSIDE) {

                                    BlockPosition capPosition = new BlockPosition(x, capY, z);
                                    if (!chunkCache.getType(capPosition).getBlock().o()) {

                                        this.setBlock(chunkCache, capPosition, block.getBlockData().set(BlockHugeMushroom.VARIANT, variant));
                                    }
                                }
                            }
                        }
                    }

                    // The stem runs from the base up to base + height - 1, directly under the
                    // cap's top layer at base + height. It is written after the cap.
                    for (int stemY = 0; stemY < height; ++stemY) {
                        Block stemBlock = chunkCache.getType(blockPosition.up(stemY)).getBlock();

                        if (!stemBlock.o()) {
                            this.setBlock(chunkCache, blockPosition.up(stemY), block.getBlockData().set(BlockHugeMushroom.VARIANT, BlockHugeMushroom.EnumHugeMushroomVariant.STEM));
                        }
                    }

                    return true;
                }
            }
        } else {
            return false;
        }
    }
}
