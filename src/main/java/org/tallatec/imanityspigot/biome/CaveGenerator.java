/*
 * Carves branching tunnels and round rooms into a single chunk's snapshot. generateChunk is called
 * with a source chunk and a target chunk. It picks random start points in the source chunk's
 * columns and launches carveCave for rooms and carveCaveSegment for tunnels. Each of those walks a
 * path from its own seeded Random, so the same seed always gives the same path. Along the way it
 * clears ellipsoids that fall inside the target chunk. The shared random() supplies every seed and
 * start value, so the order of its calls fixes all later results.
 */
package org.tallatec.imanityspigot.biome;

import com.google.common.base.MoreObjects;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.BlockSand;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.ChunkSnapshot;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.Material;
import net.minecraft.server.v1_8_R3.MathHelper;

import org.tallatec.imanityspigot.chunk.ChunkCache;
import org.tallatec.imanityspigot.util.RandomUtil;

public class CaveGenerator extends ChunkSeedGenerator {

    /**
     * Starts a room with size 1 to 7 and no yaw or pitch. startStep -1 marks the room case,
     * endStep -1 asks carveCaveSegment to pick the length, and verticalScale 0.5 makes the room
     * half as tall as it is wide.
     */
    protected void carveCave(long seed, int chunkX, int chunkZ, ChunkSnapshot snapshot, double startX, double startY, double startZ) {
        this.carveCaveSegment(seed, chunkX, chunkZ, snapshot, startX, startY, startZ, 1.0F + this.random().nextFloat() * 6.0F, 0.0F, 0.0F, -1, -1, 0.5D);
    }

    /**
     * Moves a point from startStep to endStep, one block of travel per step, steering by smoothed
     * random yaw and pitch changes and widening with a sine profile. On most steps it clears
     * blocks around the point inside chunk (chunkX, chunkZ). All randomness comes from the Random
     * seeded here rather than from random(), so recursion does not shift the caller's sequence.
     */
    protected void carveCaveSegment(long seed, int chunkX, int chunkZ, ChunkSnapshot snapshot, double startX, double startY, double startZ, float size, float yaw, float pitch, int startStep, int endStep, double verticalScale) {
        // Block centre of the target chunk in world coordinates, e.g. chunkX 2 gives 40; the reach
        // and bounds checks below measure from it.
        double centerX = (double) (chunkX * 16 + 8);
        double centerZ = (double) (chunkZ * 16 + 8);

        float yawVelocity = 0.0F;
        float pitchVelocity = 0.0F;

        Random random = RandomUtil.createRandom(seed);

        // An endStep of 0 or less means the length is chosen here. With radius 8, range is 112 and
        // endStep falls in 85..112. range / 4 must be positive or nextInt throws.
        if (endStep <= 0) {
            int range = this.radius * 16 - 16;
            endStep = range - random.nextInt(range / 4);
        }

        boolean isRoom = false;
        // A room starts halfway, where the sine profile peaks, so its first ellipsoid already has
        // the full 1.5 + size radius.
        if (startStep == -1) {
            startStep = endStep / 2;
            isRoom = true;
        }

        // The split step lies in [endStep/4, 3*endStep/4); e.g. endStep 100 gives 25..74.
        int branchStep = random.nextInt(endStep / 2) + endStep / 4;

        // steep is drawn once per segment. When set, pitch decays by 0.92 per step instead of 0.7,
        // so the tunnel keeps its slope longer.
        for (boolean steep = random.nextInt(6) == 0; startStep < endStep; ++startStep) {
            // The horizontal radius rises from 1.5 at the ends to 1.5 + size at the midpoint; e.g.
            // size 3 at step 50 of 100 gives 4.5.
            double tubeRadius = 1.5D + (double) (MathHelper.sin((float) startStep * 3.1415927F / (float) endStep) * size * 1.0F);
            double verticalRadius = tubeRadius * verticalScale;
            float pitchCos = MathHelper.cos(pitch);
            float pitchSin = MathHelper.sin(pitch);

            // Each step adds a unit vector built from yaw and pitch, so the point moves at most
            // one block horizontally per step; the reach test below depends on this.
            startX += MathHelper.cos(yaw) * pitchCos;
            startY += pitchSin;
            startZ += MathHelper.sin(yaw) * pitchCos;

            if (steep) {
                pitch *= 0.92F;
            } else {
                pitch *= 0.7F;
            }

            // The velocities are added into the angles, then decay and receive a random kick. The
            // yaw kick can be twice as large as the pitch kick.
            pitch += pitchVelocity * 0.1F;
            yaw += yawVelocity * 0.1F;
            pitchVelocity *= 0.9F;
            yawVelocity *= 0.75F;
            pitchVelocity += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 2.0F;
            yawVelocity += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 4.0F;

            // At branchStep, a non-room tunnel with size above 1 stops here. It hands over to two
            // thinner branches, size 0.5 to 1, turned 90 degrees left and right, with a third of
            // the pitch. Both branches run to the same endStep at full vertical scale.
            if (!isRoom && startStep == branchStep && size > 1.0F && endStep > 0) {
                this.carveCaveSegment(random.nextLong(), chunkX, chunkZ, snapshot, startX, startY, startZ, random.nextFloat() * 0.5F + 0.5F, yaw - 1.5707964F, pitch / 3.0F, startStep, endStep, 1.0D);
                this.carveCaveSegment(random.nextLong(), chunkX, chunkZ, snapshot, startX, startY, startZ, random.nextFloat() * 0.5F + 0.5F, yaw + 1.5707964F, pitch / 3.0F, startStep, endStep, 1.0D);
                return;
            }

            // Rooms try to clear on every step. Tunnels skip clearing on about one step in four,
            // but the path still advances.
            if (isRoom || random.nextInt(4) != 0) {
                double dx = startX - centerX;
                double dz = startZ - centerZ;
                double dy = (double) (endStep - startStep);
                double maxDist = (double) (size + 2.0F + 16.0F);

                // Ends the segment when the squared horizontal distance to the chunk centre, less
                // the squared count of remaining steps, exceeds (size + 18) squared. Since each
                // step moves at most one block sideways, this is taken to mean the tunnel can no
                // longer reach the chunk.
                if (dx * dx + dz * dz - dy * dy > maxDist * maxDist) {
                    return;
                }

                // Only steps within 16 + 2 * tubeRadius of the chunk centre on both axes can touch
                // this chunk's blocks.
                if (startX >= centerX - 16.0D - tubeRadius * 2.0D && startZ >= centerZ - 16.0D - tubeRadius * 2.0D && startX <= centerX + 16.0D + tubeRadius * 2.0D && startZ <= centerZ + 16.0D + tubeRadius * 2.0D) {
                    // Turns the ellipsoid bounds into chunk-local coordinates with a one-block
                    // margin. The clamps below hold X and Z to 0..16 with exclusive upper ends and
                    // Y to 1..248. The carve loop then covers y from maxY down to minY + 1.
                    int minX = MathHelper.floor(startX - tubeRadius) - chunkX * 16 - 1;
                    int maxX = MathHelper.floor(startX + tubeRadius) - chunkX * 16 + 1;
                    int minY = MathHelper.floor(startY - verticalRadius) - 1;
                    int maxY = MathHelper.floor(startY + verticalRadius) + 1;
                    int minZ = MathHelper.floor(startZ - tubeRadius) - chunkZ * 16 - 1;
                    int maxZ = MathHelper.floor(startZ + tubeRadius) - chunkZ * 16 + 1;

                    if (minX < 0) {
                        minX = 0;
                    }

                    if (maxX > 16) {
                        maxX = 16;
                    }

                    if (minY < 1) {
                        minY = 1;
                    }

                    if (maxY > 248) {
                        maxY = 248;
                    }

                    if (minZ < 0) {
                        minZ = 0;
                    }

                    if (maxZ > 16) {
                        maxZ = 16;
                    }

                    // Water or flowing water anywhere in the box, or one block above or below it,
                    // cancels clearing for this step.
                    boolean foundWater = false;

                    for (int localX = minX; !foundWater && localX < maxX; ++localX) {
                        for (int localZ = minZ; !foundWater && localZ < maxZ; ++localZ) {
                            // The 0..255 guard keeps reads within the column height when the scan
                            // reaches one block past the box.
                            for (int y = maxY + 1; !foundWater && y >= minY - 1; --y) {
                                if (y >= 0 && y < 256) {
                                    IBlockData state = snapshot.a(localX, y, localZ);

                                    // Check for water
                                    if (state.getBlock() == Blocks.FLOWING_WATER || state.getBlock() == Blocks.WATER) {
                                        foundWater = true;
                                    }

                                    // Only the top and bottom of columns inside the box edges are
                                    // checked: setting y to minY makes the next --y land on minY -
                                    // 1. E.g. with maxY 20 and minY 10, an inner column reads 21
                                    // then 9, while edge columns read every y from 21 down to 9.
                                    if (y != minY - 1 && localX != minX && localX != maxX - 1 && localZ != minZ && localZ != maxZ - 1) {
                                        y = minY;
                                    }
                                }
                            }
                        }
                    }

                    if (!foundWater) {
                        // One mutable position is reused for every biome lookup below.
                        BlockPosition.MutableBlockPosition position = new BlockPosition.MutableBlockPosition();

                        for (int localX = minX; localX < maxX; ++localX) {
                            // nx, nz and ny give the block centre in ellipsoid units; a sum of
                            // their squares below 1 means inside.
                            double nx = ((double) (localX + chunkX * 16) + 0.5D - startX) / tubeRadius;

                            for (int localZ = minZ; localZ < maxZ; ++localZ) {
                                double nz = ((double) (localZ + chunkZ * 16) + 0.5D - startZ) / tubeRadius;
                                // hasGrass is reset for each column and set while walking down, so
                                // it records that grass or mycelium was met above the current
                                // block.
                                boolean hasGrass = false;

                                if (nx * nx + nz * nz < 1.0D) {
                                    // Walks each column top-down so surface blocks are handled
                                    // before the blocks under them. ny is taken at y - 1, so the
                                    // tested point is one block below the block that changes.
                                    for (int y = maxY; y > minY; --y) {
                                        double ny = ((double) (y - 1) + 0.5D - startY) / verticalRadius;

                                        // ny > -0.7 cuts off the lowest part of the ellipsoid,
                                        // giving a flatter floor.
                                        if (ny > -0.7D && nx * nx + ny * ny + nz * nz < 1.0D) {
                                            IBlockData state = snapshot.a(localX, y, localZ);
                                            // Air stands in when nothing is returned for the block
                                            // above.
                                            IBlockData above = MoreObjects.firstNonNull(snapshot.a(localX, y + 1, localZ), Blocks.AIR.getBlockData());

                                            if (state.getBlock() == Blocks.GRASS || state.getBlock() == Blocks.MYCELIUM) {
                                                hasGrass = true;
                                            }

                                            if (this.isReplaceable(state, above)) {
                                                // y - 1 below 10, that is y at most 10, fills the
                                                // block with lava instead of air.
                                                if (y - 1 < 10) {
                                                    snapshot.a(localX, y, localZ, Blocks.LAVA.getBlockData());
                                                } else {
                                                    snapshot.a(localX, y, localZ, Blocks.AIR.getBlockData());

                                                    // Sand left resting on the new gap becomes
                                                    // sandstone, and red sand becomes red sandstone.
                                                    if (above.getBlock() == Blocks.SAND) {
                                                        snapshot.a(localX, y + 1, localZ, above.get(BlockSand.VARIANT) == BlockSand.EnumSandVariant.RED_SAND ? Blocks.RED_SANDSTONE.getBlockData() : Blocks.SANDSTONE.getBlockData());
                                                    }

                                                    // Dirt exposed under a column where grass or
                                                    // mycelium was cleared is replaced by a block taken
                                                    // from the biome at that column, looked up at y 0.
                                                    if (hasGrass && snapshot.a(localX, y - 1, localZ).getBlock() == Blocks.DIRT) {
                                                        position.c(localX + chunkX * 16, 0, localZ + chunkZ * 16);
                                                        snapshot.a(localX, y - 1, localZ, this.world().getBiome(position).ak.getBlock().getBlockData());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // A room ends after its first cleared ellipsoid. If water cancelled the
                        // clearing, it moves on and tries again at the next step.
                        if (isRoom) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stone, dirt, grass, both hardened clays, both sandstones, mycelium and snow layers always
     * qualify. Sand and gravel qualify only when the block above is not water material, so no gap
     * opens directly under water.
     */
    protected boolean isReplaceable(IBlockData state, IBlockData above) {
        return state.getBlock() == Blocks.STONE ? true :
                (state.getBlock() == Blocks.DIRT ? true :
                        (state.getBlock() == Blocks.GRASS ? true :
                                (state.getBlock() == Blocks.HARDENED_CLAY ? true :
                                        (state.getBlock() == Blocks.STAINED_HARDENED_CLAY ? true :
                                                        (state.getBlock() == Blocks.SANDSTONE ? true :
                                                                        (state.getBlock() == Blocks.RED_SANDSTONE ? true :
                                                                                        (state.getBlock() == Blocks.MYCELIUM ? true :
                                                                                                        (state.getBlock() == Blocks.SNOW_LAYER ? true :
                                                                                                                        (state.getBlock() == Blocks.SAND || state.getBlock() == Blocks.GRAVEL) && above.getBlock().getMaterial() != Material.WATER
                                                                                                        )
                                                                                        )
                                                                        )
                                                        )
                                        )
                                )
                        )
        );
    }

    @Override
    protected void generateChunk(ChunkCache cache, int sourceX, int sourceZ, int chunkX, int chunkZ, ChunkSnapshot snapshot) {
        // The nested bounds give a count in 0..14, biased toward small values. E.g. a first roll
        // of 0 forces the second bound to 1 and the count to 0.
        int caveCount = this.random().nextInt(this.random().nextInt(this.random().nextInt(15) + 1) + 1);

        // The cave rate is read as a percentage; a rate of 20 keeps caves in about one source
        // chunk in five. The count is drawn first either way, so random() advances the same
        // amount.
        if (this.random().nextInt(100) >= cache.getMinecraftWorld().tallatecSpigotConfig.getCaves().getCaveGenerateRate()) {
            caveCount = 0;
        }

        for (int caveIndex = 0; caveIndex < caveCount; ++caveIndex) {
            // The start lies in a random column of the source chunk, while carving writes only
            // into the target chunk's snapshot.
            double startX = sourceX * 16 + this.random().nextInt(16);
            // The inner bound is min + nextInt(max - min), so max must exceed min. E.g. min 8 and
            // max 128 give a bound of 8..127 and a start Y of 0..126.
            double startY = this.random().nextInt(this.random().nextInt(cache.getMinecraftWorld().tallatecSpigotConfig.getCaves().getCaveMaxHeight() - cache.getMinecraftWorld().tallatecSpigotConfig.getCaves().getCaveMinHeight()) + cache.getMinecraftWorld().tallatecSpigotConfig.getCaves().getCaveMinHeight());
            double startZ = sourceZ * 16 + this.random().nextInt(16);
            int branchCount = 1;

            // With the configured percent chance, a room is carved at the start and one to three
            // extra tunnels are added.
            if (this.random().nextInt(100) < cache.getMinecraftWorld().tallatecSpigotConfig.getCaves().getLargeCaveGenerateRate()) {
                this.carveCave(this.random().nextLong(), chunkX, chunkZ, snapshot, startX, startY, startZ);
                branchCount += this.random().nextInt(4);
            }

            for (int branchIndex = 0; branchIndex < branchCount; ++branchIndex) {
                // Each tunnel gets a full-circle yaw, a pitch in [-0.125, 0.125) and a size in [0,
                // 3). One time in ten the size is scaled by a factor from 1 to 4.
                float yaw = this.random().nextFloat() * 3.1415927F * 2.0F;
                float pitch = (this.random().nextFloat() - 0.5F) * 2.0F / 8.0F;
                float size = this.random().nextFloat() * 2.0F + this.random().nextFloat();
                if (this.random().nextInt(10) == 0) {
                    size *= this.random().nextFloat() * this.random().nextFloat() * 3.0F + 1.0F;
                }

                // Passing 0 and 0 makes carveCaveSegment choose the length and start a plain
                // tunnel at step 0.
                this.carveCaveSegment(this.random().nextLong(), chunkX, chunkZ, snapshot, startX, startY, startZ, size, yaw, pitch, 0, 0, 1.0D);
            }
        }
    }
}
