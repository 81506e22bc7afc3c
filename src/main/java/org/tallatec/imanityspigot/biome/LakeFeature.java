package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.EnumSkyBlock;
import net.minecraft.server.v1_8_R3.Material;
import org.tallatec.imanityspigot.chunk.ChunkCache;

public class LakeFeature extends ChunkPopulator {

    private Block block;

    public LakeFeature(Block block) {
        this.block = block;
    }

    @Override
    public boolean generate(ChunkCache chunkCache, Random random, final BlockPosition blockPosition) {
        BlockPosition basePosition;
        // The loop body is empty; all the work is in the header. It steps down while the position
        // is empty and above y 5, so it stops at the first non-empty block or at y 5.
        for (basePosition = blockPosition.a(-8, 0, -8); basePosition.getY() > 5 && chunkCache.isEmpty(basePosition); basePosition = basePosition.down()) {
        }

        // Only a walk that ends at y 4 or lower is rejected, which can happen only when it starts
        // there, because the walk itself never goes below y 5.
        if (basePosition.getY() <= 4) {
            return false;
        } else {
            // Dropping four places the found block at layer 4 of the box. Layer 4 is the surface
            // line: layers 0 to 3 get the lake block and layers 4 to 7 get air.
            basePosition = basePosition.down(4);
            // 16 x 16 x 8 shape, indexed as (x * 16 + z) * 8 + y
            boolean[] lakeShape = new boolean[2048];
            // Between 4 and 7 random ellipsoids are merged into the shape.
            int blobCount = random.nextInt(4) + 4;

            for (int blob = 0; blob < blobCount; ++blob) {
                double sizeX = random.nextDouble() * 6.0D + 3.0D;
                double sizeY = random.nextDouble() * 4.0D + 2.0D;
                double sizeZ = random.nextDouble() * 6.0D + 3.0D;
                // Centers are chosen so each ellipsoid keeps a one-block margin inside the box.
                // For example, sizeX 6 gives centerX between 1 + 3 = 4 and 8 + 1 + 3 = 12, so the
                // ellipsoid spans x 1 to 15.
                double centerX = random.nextDouble() * (16.0D - sizeX - 2.0D) + 1.0D + sizeX / 2.0D;
                double centerY = random.nextDouble() * (8.0D - sizeY - 4.0D) + 2.0D + sizeY / 2.0D;
                double centerZ = random.nextDouble() * (16.0D - sizeZ - 2.0D) + 1.0D + sizeZ / 2.0D;

                // The loops skip the outer face of the box on every axis, so shape cells never sit
                // on a face and there is room for the border shell around them.
                for (int x = 1; x < 15; ++x) {
                    for (int z = 1; z < 15; ++z) {
                        for (int y = 1; y < 7; ++y) {
                            double dx = ((double) x - centerX) / (sizeX / 2.0D);
                            double dy = ((double) y - centerY) / (sizeY / 2.0D);
                            double dz = ((double) z - centerZ) / (sizeZ / 2.0D);
                            // A cell lies inside the ellipsoid when the sum of its squared
                            // offsets, each scaled by that axis's half size, is below 1.
                            double distance = dx * dx + dy * dy + dz * dz;

                            if (distance < 1.0D) {
                                lakeShape[(x * 16 + z) * 8 + y] = true;
                            }
                        }
                    }
                }
            }

            int z;
            int x;
            boolean border;

            for (x = 0; x < 16; ++x) {
                for (z = 0; z < 16; ++z) {
                    for (int y = 0; y < 8; ++y) {
                        // A border cell is outside the shape but shares a face with a shape cell.
                        // Together these cells form the shell checked and written below.
                        border = !lakeShape[(x * 16 + z) * 8 + y] && (x < 15 && lakeShape[((x + 1) * 16 + z) * 8 + y] || x > 0 && lakeShape[((x - 1) * 16 + z) * 8 + y] || z < 15 && lakeShape[(x * 16 + z + 1) * 8 + y] || z > 0 && lakeShape[(x * 16 + (z - 1)) * 8 + y] || y < 7 && lakeShape[(x * 16 + z) * 8 + y + 1] || y > 0 && lakeShape[(x * 16 + z) * 8 + (y - 1)]);

                        if (border) {
                            Material material = chunkCache.getType(basePosition.a(x, y, z)).getBlock().getMaterial();

                            // Above the surface line the lake is rejected if any shell cell is
                            // liquid. Below it, every shell cell must be buildable or already the
                            // lake's own block, or the whole lake is rejected before any write.
                            if (y >= 4 && material.isLiquid()) {
                                return false;
                            }

                            if (y < 4 && !material.isBuildable() && chunkCache.getType(basePosition.a(x, y, z)).getBlock() != this.block) {
                                return false;
                            }
                        }
                    }
                }
            }

            for (x = 0; x < 16; ++x) {
                for (z = 0; z < 16; ++z) {
                    for (int y = 0; y < 8; ++y) {
                        if (lakeShape[(x * 16 + z) * 8 + y]) {
                            chunkCache.setTypeAndData(basePosition.a(x, y, z), y >= 4 ? Blocks.AIR.getBlockData() : this.block.getBlockData(), 2);
                        }
                    }
                }
            }

            for (x = 0; x < 16; ++x) {
                for (z = 0; z < 16; ++z) {
                    for (int y = 4; y < 8; ++y) {
                        if (lakeShape[(x * 16 + z) * 8 + y]) {
                            final BlockPosition below = basePosition.a(x, y - 1, z);

                            // After carving, dirt lying under an air cell of the shape that has
                            // sky light above it is recovered. It becomes mycelium when the
                            // biome's ak block is mycelium, and grass otherwise.
                            if (chunkCache.getType(below).getBlock() == Blocks.DIRT && chunkCache.getLightLevel(EnumSkyBlock.SKY, basePosition.a(x, y, z)) > 0) {
                                if (chunkCache.getBiome(below).ak.getBlock() == Blocks.MYCELIUM) {
                                    chunkCache.setTypeAndData(below, Blocks.MYCELIUM.getBlockData(), 2);
                                } else {
                                    chunkCache.setTypeAndData(below, Blocks.GRASS.getBlockData(), 2);
                                }
                            }
                        }
                    }
                }
            }

            if (this.block.getMaterial() == Material.LAVA) {
                for (x = 0; x < 16; ++x) {
                    for (z = 0; z < 16; ++z) {
                        for (int y = 0; y < 8; ++y) {
                            border = !lakeShape[(x * 16 + z) * 8 + y] && (x < 15 && lakeShape[((x + 1) * 16 + z) * 8 + y] || x > 0 && lakeShape[((x - 1) * 16 + z) * 8 + y] || z < 15 && lakeShape[(x * 16 + z + 1) * 8 + y] || z > 0 && lakeShape[(x * 16 + (z - 1)) * 8 + y] || y < 7 && lakeShape[(x * 16 + z) * 8 + y + 1] || y > 0 && lakeShape[(x * 16 + z) * 8 + (y - 1)]);
                            // Lava lakes turn buildable shell cells into stone. Below the surface
                            // line every such cell changes; above it each one changes with a 1 in
                            // 2 chance.
                            if (border && (y < 4 || random.nextInt(2) != 0) && chunkCache.getType(basePosition.a(x, y, z)).getBlock().getMaterial().isBuildable()) {
                                chunkCache.setTypeAndData(basePosition.a(x, y, z), Blocks.STONE.getBlockData(), 2);
                            }
                        }
                    }
                }
            }

            if (this.block.getMaterial() == Material.WATER) {
                for (x = 0; x < 16; ++x) {
                    for (z = 0; z < 16; ++z) {
                        // Only layer 4, the lake's surface, is checked. Cells there for which
                        // isWaterSpawnPosition is true become ice.
                        int surfaceY = 4;

                        if (chunkCache.isWaterSpawnPosition(basePosition.a(x, surfaceY, z))) {
                            chunkCache.setTypeAndData(basePosition.a(x, surfaceY, z), Blocks.ICE.getBlockData(), 2);
                        }
                    }
                }
            }

            return true;
        }
    }
}
