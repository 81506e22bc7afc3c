/*
 * Carves nether tunnels and rooms with the same seeded walk as the overworld carver, but with
 * fixed odds instead of configured ones. generateChunk draws per-cave seeds and start points in
 * the source chunk from the shared random(), and carveCaveSegment clears blocks only in the target
 * chunk's snapshot. Clearing is cancelled by lava instead of water, and the box is clamped to y
 * 120. Only netherrack, dirt and grass turn to air, with no lava floor or surface changes.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.ChunkSnapshot;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.MathHelper;

import org.tallatec.imanityspigot.chunk.ChunkCache;
import org.tallatec.imanityspigot.util.RandomUtil;

public class NetherCaveGenerator extends ChunkSeedGenerator {

    /**
     * Room entry: size 1 to 7, step -1 marks a room and makes the length automatic, and 0.5 halves
     * the height.
     */
    protected void carveCave(long seed, int chunkX, int chunkZ, ChunkSnapshot snapshot, double startX, double startY, double startZ) {
        this.carveCaveSegment(seed, chunkX, chunkZ, snapshot, startX, startY, startZ, 1.0F + this.random().nextFloat() * 6.0F, 0.0F, 0.0F, -1, -1, 0.5D);
    }

    /**
     * Walks the point one block per step with smoothed random steering and recurses into two side
     * branches at branchStep. Every value comes from the Random seeded with seed, so a seed
     * reproduces the same path.
     */
    protected void carveCaveSegment(long seed, int chunkX, int chunkZ, ChunkSnapshot snapshot, double startX, double startY, double startZ, float size, float yaw, float pitch, int startStep, int endStep, double verticalScale) {
        double centerX = (double) (chunkX * 16 + 8);
        double centerZ = (double) (chunkZ * 16 + 8);

        float yawVelocity = 0.0F;
        float pitchVelocity = 0.0F;

        Random random = RandomUtil.createRandom(seed);

        // range is radius * 16 - 16, and endStep lands in its top quarter; e.g. a range of 112
        // gives 85..112.
        if (endStep <= 0) {
            int range = this.radius * 16 - 16;
            endStep = range - random.nextInt(range / 4);
        }

        boolean isRoom = false;
        // A room starts at the midpoint, where tubeRadius peaks at 1.5 + size.
        if (startStep == -1) {
            startStep = endStep / 2;
            isRoom = true;
        }

        // The split step falls in [endStep/4, 3*endStep/4).
        int branchStep = random.nextInt(endStep / 2) + endStep / 4;

        for (boolean steep = random.nextInt(6) == 0; startStep < endStep; ++startStep) {
            // E.g. a tunnel whose doubled size is 4 reaches a radius of 5.5 at the midpoint.
            double tubeRadius = 1.5D + (double) (MathHelper.sin((float) startStep * 3.1415927F / (float) endStep) * size * 1.0F);
            double verticalRadius = tubeRadius * verticalScale;
            float pitchCos = MathHelper.cos(pitch);
            float pitchSin = MathHelper.sin(pitch);

            // A unit step, so the point moves at most one block horizontally; the reach test below
            // depends on this.
            startX += MathHelper.cos(yaw) * pitchCos;
            startY += pitchSin;
            startZ += MathHelper.sin(yaw) * pitchCos;

            if (steep) {
                pitch *= 0.92F;
            } else {
                pitch *= 0.7F;
            }

            pitch += pitchVelocity * 0.1F;
            yaw += yawVelocity * 0.1F;
            pitchVelocity *= 0.9F;
            yawVelocity *= 0.75F;
            pitchVelocity += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 2.0F;
            yawVelocity += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 4.0F;

            // At branchStep a tunnel with size above 1 ends and spawns two branches of size 0.5 to
            // 1, turned 90 degrees either way with a third of the pitch.
            if (!isRoom && startStep == branchStep && size > 1.0F) {
                this.carveCaveSegment(random.nextLong(), chunkX, chunkZ, snapshot, startX, startY, startZ, random.nextFloat() * 0.5F + 0.5F, yaw - 1.5707964F, pitch / 3.0F, startStep, endStep, 1.0D);
                this.carveCaveSegment(random.nextLong(), chunkX, chunkZ, snapshot, startX, startY, startZ, random.nextFloat() * 0.5F + 0.5F, yaw + 1.5707964F, pitch / 3.0F, startStep, endStep, 1.0D);
                return;
            }

            // Rooms try to clear on every step; tunnels clear on about three steps in four.
            if (isRoom || random.nextInt(4) != 0) {
                double dx = startX - centerX;
                double dz = startZ - centerZ;
                double dy = (double) (endStep - startStep);
                double maxDist = (double) (size + 2.0F + 16.0F);

                // Ends the segment once the remaining steps are taken to be too few to bring it
                // within size + 18 blocks of the chunk centre.
                if (dx * dx + dz * dz - dy * dy > maxDist * maxDist) {
                    return;
                }

                if (startX >= centerX - 16.0D - tubeRadius * 2.0D && startZ >= centerZ - 16.0D - tubeRadius * 2.0D && startX <= centerX + 16.0D + tubeRadius * 2.0D && startZ <= centerZ + 16.0D + tubeRadius * 2.0D) {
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

                    // Y is clamped to 1..120, so the carve loop touches only y 2..120.
                    if (maxY > 120) {
                        maxY = 120;
                    }

                    if (minZ < 0) {
                        minZ = 0;
                    }

                    if (maxZ > 16) {
                        maxZ = 16;
                    }

                    // Lava or flowing lava in the box, or one block above or below it, cancels
                    // this step's clearing.
                    boolean foundLava = false;

                    for (int localX = minX; !foundLava && localX < maxX; ++localX) {
                        for (int localZ = minZ; !foundLava && localZ < maxZ; ++localZ) {
                            for (int y = maxY + 1; !foundLava && y >= minY - 1; --y) {
                                // Keeps reads within y 0..127.
                                if (y >= 0 && y < 128) {
                                    IBlockData state = snapshot.a(localX, y, localZ);

                                    // Check for lava
                                    if (state.getBlock() == Blocks.FLOWING_LAVA || state.getBlock() == Blocks.LAVA) {
                                        foundLava = true;
                                    }

                                    // Inner columns check only y = maxY + 1 and y = minY - 1,
                                    // because setting y to minY lets the next --y land on minY -
                                    // 1.
                                    if (y != minY - 1 && localX != minX && localX != maxX - 1 && localZ != minZ && localZ != maxZ - 1) {
                                        y = minY;
                                    }
                                }
                            }
                        }
                    }

                    if (!foundLava) {
                        for (int localX = minX; localX < maxX; ++localX) {
                            double nx = ((double) (localX + chunkX * 16) + 0.5D - startX) / tubeRadius;

                            for (int localZ = minZ; localZ < maxZ; ++localZ) {
                                double nz = ((double) (localZ + chunkZ * 16) + 0.5D - startZ) / tubeRadius;

                                // There is no per-column pre-check: every block in the box is
                                // tested against the ellipsoid, and ny > -0.7 flattens the floor.
                                for (int y = maxY; y > minY; --y) {
                                    double ny = ((double) (y - 1) + 0.5D - startY) / verticalRadius;

                                    if (ny > -0.7D && nx * nx + ny * ny + nz * nz < 1.0D) {
                                        IBlockData state = snapshot.a(localX, y, localZ);

                                        // Only netherrack, dirt and grass are removed; other
                                        // blocks inside the ellipsoid stay.
                                        if (state.getBlock() == Blocks.NETHERRACK || state.getBlock() == Blocks.DIRT || state.getBlock() == Blocks.GRASS) {
                                            snapshot.a(localX, y, localZ, Blocks.AIR.getBlockData());
                                        }
                                    }
                                }
                            }
                        }

                        // A room stops after its first successful clearing.
                        if (isRoom) {
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void generateChunk(ChunkCache cache, int sourceX, int sourceZ, int chunkX, int chunkZ, ChunkSnapshot snapshot) {
        // A count in 0..9, biased toward small values by the nested bounds.
        int caveCount = this.random().nextInt(this.random().nextInt(this.random().nextInt(10) + 1) + 1);

        // Caves are kept in only one source chunk in five on average.
        if (this.random().nextInt(5) != 0) {
            caveCount = 0;
        }

        for (int caveIndex = 0; caveIndex < caveCount; ++caveIndex) {
            double startX = sourceX * 16 + this.random().nextInt(16);
            // The start Y can be anywhere in 0..127.
            double startY = this.random().nextInt(128);
            double startZ = sourceZ * 16 + this.random().nextInt(16);
            int branchCount = 1;

            // One cave in four begins with a room and gets one to four tunnels.
            if (this.random().nextInt(4) == 0) {
                this.carveCave(this.random().nextLong(), chunkX, chunkZ, snapshot, startX, startY, startZ);
                branchCount += this.random().nextInt(4);
            }

            for (int branchIndex = 0; branchIndex < branchCount; ++branchIndex) {
                float yaw = this.random().nextFloat() * 3.1415927F * 2.0F;
                float pitch = (this.random().nextFloat() - 0.5F) * 2.0F / 8.0F;
                float size = this.random().nextFloat() * 2.0F + this.random().nextFloat();

                // Doubling the size to [0, 6) and using verticalScale 0.5 makes the tunnels wide
                // and flat. There is no one-in-ten size boost here.
                this.carveCaveSegment(this.random().nextLong(), chunkX, chunkZ, snapshot, startX, startY, startZ, size * 2.0F, yaw, pitch, 0, 0, 0.5D);
            }
        }
    }
}
