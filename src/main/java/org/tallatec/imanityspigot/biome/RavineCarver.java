/*
 * Carves ravines into a target chunk's ChunkSnapshot. generateChunk picks a start in a source
 * chunk, with a 1-in-50 chance, and passes angles and a size to carveRavine. carveRavine walks the
 * ravine step by step along a drifting yaw and pitch. At each step inside the target chunk's
 * reach, it clears an ellipsoid of stone, dirt and grass, unless water touches the step's box. Its
 * radius field, random() and world() come from ChunkSeedGenerator.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.ChunkSnapshot;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.MathHelper;
import org.tallatec.imanityspigot.chunk.ChunkCache;
import org.tallatec.imanityspigot.util.RandomUtil;

public class RavineCarver extends ChunkSeedGenerator {

    protected void carveRavine(long seed, int chunkX, int chunkZ, ChunkSnapshot chunkSnapshot, double startX, double startY, double startZ, float size, float yaw, float pitch, int startStep, int endStep, double verticalScale) {
        float[] layerScales = new float[1024];

        // carveRavine draws only from its own Random seeded from the argument, so the path depends
        // on the seed and arguments alone.
        Random random = RandomUtil.createRandom(seed);

        double centerX = chunkX * 16 + 8;
        double centerZ = chunkZ * 16 + 8;
        float yawVelocity = 0.0F;
        float pitchVelocity = 0.0F;

        // With endStep 0 the length is r minus up to a quarter of r. For radius 8, r is 112 and
        // endStep is 85..112. radius must be at least 2, or nextInt(0) throws.
        if (endStep <= 0) {
            int r = this.radius * 16 - 16;
            endStep = r - random.nextInt(r / 4);
        }

        boolean isRoom = false;
        // startStep -1 starts midway and marks a room, which ends after its first carved step.
        // generateChunk passes 0.
        if (startStep == -1) {
            startStep = endStep / 2;
            isRoom = true;
        }

        float scale = 1.0f;
        // Each layer's factor is re-rolled at y 0 and with a 1-in-3 chance per layer; otherwise it
        // is carried up. 1 + r1*r2 lies in [1, 2), so the squared value is 1..4. Larger values
        // narrow that layer, which makes the walls ragged.
        for (int y = 0; y < 256; y++) {
            if ((y == 0) || (random.nextInt(3) == 0)) {
                scale = 1.0f + (random.nextFloat() * random.nextFloat() * 1.0f);
            }
            layerScales[y] = scale * scale;
        }

        for (; startStep < endStep; startStep++) {
            // The sine makes the ravine widest midway. For size 4 at step endStep/2, radiusXZ is
            // 5.5, and with verticalScale 3, radiusY is 16.5, before each is jittered down by up
            // to a quarter.
            double radiusXZ = 1.5D + (MathHelper.sin(3.1415927F * startStep / endStep) * size * 1.0F);
            double radiusY = radiusXZ * verticalScale;
            radiusXZ *= random.nextFloat() * 0.25D + 0.75D;
            radiusY *= random.nextFloat() * 0.25D + 0.75D;

            float cosSlope = MathHelper.cos(pitch);
            float sinSlope = MathHelper.sin(pitch);
            startX += MathHelper.cos(yaw) * cosSlope;
            startY += sinSlope;
            startZ += MathHelper.sin(yaw) * cosSlope;

            // Pitch is damped by 0.7 each step, so the ravine stays fairly level. The velocities
            // are damped and given random kicks, so the direction wanders.
            pitch = pitch * 0.7F + pitchVelocity * 0.05F;
            yaw += yawVelocity * 0.05F;
            pitchVelocity = pitchVelocity * 0.8F + (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 2.0F;
            yawVelocity = yawVelocity * 0.5F + (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 4.0F;
            // Non-room ravines skip carving on about 1 step in 4 but still advance.
            if ((isRoom) || (random.nextInt(4) != 0)) {
                double xDist = startX - centerX;
                double zDist = startZ - centerZ;
                double yDist = endStep - startStep;
                double maxDist = size + 2.0F + 16.0F;
                // The walk stops once the horizontal distance from the target chunk's centre
                // exceeds what the remaining steps could cover plus size + 18.
                if (xDist * xDist + zDist * zDist - yDist * yDist > maxDist * maxDist) {
                    return;
                }

                // Carving happens only when the step lies within 16 + 2 × radiusXZ of the target
                // chunk's centre on x and z.
                if ((startX >= centerX - 16.0D - radiusXZ * 2.0D) && (startZ >= centerZ - 16.0D - radiusXZ * 2.0D) && (startX <= centerX + 16.0D + radiusXZ * 2.0D) && (startZ <= centerZ + 16.0D + radiusXZ * 2.0D)) {
                    // The box is the ellipsoid's bounds made chunk-local and padded by 1, then
                    // clamped to 0..16 on x and z and 1..248 on y.
                    int minX = MathHelper.floor(startX - radiusXZ) - chunkX * 16 - 1;
                    int maxX = MathHelper.floor(startX + radiusXZ) - chunkX * 16 + 1;
                    int minY = MathHelper.floor(startY - radiusY) - 1;
                    int maxY = MathHelper.floor(startY + radiusY) + 1;
                    int minZ = MathHelper.floor(startZ - radiusXZ) - chunkZ * 16 - 1;
                    int maxZ = MathHelper.floor(startZ + radiusXZ) - chunkZ * 16 + 1;
                    if (minX < 0) minX = 0;

                    if (maxX > 16) maxX = 16;

                    if (minY < 1) minY = 1;

                    if (maxY > 248) maxY = 248;

                    if (minZ < 0) minZ = 0;

                    if (maxZ > 16) maxZ = 16;

                    // The scan covers the box's shell with one extra layer above and below. For
                    // inner columns, setting y to minY jumps from the top straight to minY - 1.
                    // Any water found skips carving for this step.
                    boolean wasWater = false;
                    for (int x = minX; (!wasWater) && (x < maxX); x++) {
                        for (int z = minZ; (!wasWater) && (z < maxZ); z++) {
                            for (int y = maxY + 1; (!wasWater) && (y >= minY - 1); y--) {
                                if ((y >= 0) && (y < 256)) {
                                    IBlockData block = chunkSnapshot.a(x, y, z);
                                    if ((block.getBlock() == Blocks.FLOWING_WATER) || (block.getBlock() == Blocks.WATER)) {
                                        wasWater = true;
                                    }
                                    if ((y != minY - 1) && (x != minX) && (x != maxX - 1) && (z != minZ) && (z != maxZ - 1)) {
                                        y = minY;
                                    }
                                }
                            }
                        }
                    }

                    if (!wasWater) {
                        BlockPosition.MutableBlockPosition pos = new BlockPosition.MutableBlockPosition();
                        for (int x = minX; x < maxX; x++) {
                            double rx = (x + chunkX * 16 + 0.5D - startX) / radiusXZ;
                            for (int z = minZ; z < maxZ; z++) {
                                double rz = (z + chunkZ * 16 + 0.5D - startZ) / radiusXZ;
                                boolean hasGrass = false;
                                if (rx * rx + rz * rz < 1.0D) {
                                    // The ellipsoid test uses layer y - 1 for height and scale,
                                    // while the block read and changed is at y. Dividing ry² by 6
                                    // stretches the shape vertically.
                                    for (int y = maxY; y > minY; y--) {
                                        double ry = (y - 1 + 0.5D - startY) / radiusY;
                                        if ((rx * rx + rz * rz) * layerScales[(y - 1)] + ry * ry / 6.0D < 1.0D) {
                                            IBlockData block = chunkSnapshot.a(x, y, z);
                                            // Once grass is met in a column, hasGrass stays set
                                            // for the lower blocks of that column.
                                            if (block.getBlock() == Blocks.GRASS) {
                                                hasGrass = true;
                                            }
                                            if ((block.getBlock() == Blocks.STONE) || (block.getBlock() == Blocks.DIRT) || (block.getBlock() == Blocks.GRASS)) {
                                                // Blocks with y - 1 below 10, that is y 10 and
                                                // under, become flowing lava rather than air.
                                                if (y - 1 < 10) {
                                                    chunkSnapshot.a(x, y, z, Blocks.FLOWING_LAVA.getBlockData());
                                                } else {
                                                    chunkSnapshot.a(x, y, z, Blocks.AIR.getBlockData());

                                                    // Dirt left exposed under carved grass is replaced
                                                    // by the ak block of the biome at that column. The
                                                    // biome is looked up at y 0.
                                                    if ((hasGrass) && (chunkSnapshot.a(x, y - 1, z).getBlock() == Blocks.DIRT)) {
                                                        pos.c(x + chunkX * 16, 0, z + chunkZ * 16);
                                                        chunkSnapshot.a(x, y - 1, z, world().getBiome(pos).ak);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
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
        // Only 1 source chunk in 50 starts a ravine.
        if (random().nextInt(50) != 0) return;

        double startX = sourceX * 16 + random().nextInt(16);
        // startY is 20..66, biased low: when the inner roll is 0, it is 20..27.
        double startY = random().nextInt(random().nextInt(40) + 8) + 20;
        double startZ = sourceZ * 16 + random().nextInt(16);

        int baseCaves = 1;

        for (int caveCounter = 0; caveCounter < baseCaves; caveCounter++) {
            float yaw = random().nextFloat() * 3.1415927F * 2.0F;
            // Pitch starts within ±0.125 radians, so ravines begin nearly level. size is (2a + b)
            // × 2, in [0, 6).
            float pitch = (random().nextFloat() - 0.5F) * 2.0F / 8.0F;
            float size = (random().nextFloat() * 2.0F + random().nextFloat()) * 2.0F;

            // Passing 0 for both steps lets carveRavine derive the length from radius.
            // verticalScale 3 makes the ravine deep and narrow.
            carveRavine(random().nextLong(), chunkX, chunkZ, snapshot, startX, startY, startZ, size, yaw, pitch, 0, 0, 3.0D);
        }
    }

}
