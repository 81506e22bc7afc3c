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

    protected void carveRavine(long seed, int chunkX, int chunkZ, ChunkSnapshot chunkSnapshot, double startX, double startY, double startZ, float randHeightMod, float randStartAngle, float randStartSlope, int methodStart, int finalPoint, double expandXZ) {
        float[] rand = new float[1024];

        Random random = RandomUtil.createRandom(seed);

        double xzStart = chunkX * 16 + 8;
        double xzEnd = chunkZ * 16 + 8;
        float base = 0.0F;
        float xzMod = 0.0F;

        if (finalPoint <= 0) {
            int r = this.radius * 16 - 16;
            finalPoint = r - random.nextInt(r / 4);
        }

        boolean updateLight = false;
        if (methodStart == -1) {
            methodStart = finalPoint / 2;
            updateLight = true;
        }

        float nextFlt = 1.0f;
        for (int x = 0; x < 256; x++) {
            if ((x == 0) || (random.nextInt(3) == 0)) {
                nextFlt = 1.0f + (random.nextFloat() * random.nextFloat() * 1.0f);
            }
            rand[x] = nextFlt * nextFlt;
        }

        for (; methodStart < finalPoint; methodStart++) {
            double radiusXZ = 1.5D + (MathHelper.sin(3.1415927F * methodStart / finalPoint) * randHeightMod * 1.0F);
            double radiusY = radiusXZ * expandXZ;
            radiusXZ *= random.nextFloat() * 0.25D + 0.75D;
            radiusY *= random.nextFloat() * 0.25D + 0.75D;

            float cosSlope = MathHelper.cos(randStartSlope);
            float sinSlope = MathHelper.sin(randStartSlope);
            startX += MathHelper.cos(randStartAngle) * cosSlope;
            startY += sinSlope;
            startZ += MathHelper.sin(randStartAngle) * cosSlope;

            randStartSlope = randStartSlope * 0.7F + xzMod * 0.05F;
            randStartAngle += base * 0.05F;
            xzMod = xzMod * 0.8F + (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 2.0F;
            base = base * 0.5F + (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 4.0F;
            if ((updateLight) || (random.nextInt(4) != 0)) {
                double xDist = startX - xzStart;
                double zDist = startZ - xzEnd;
                double yDist = finalPoint - methodStart;
                double distSq = randHeightMod + 2.0F + 16.0F;
                if (xDist * xDist + zDist * zDist - yDist * yDist > distSq * distSq) {
                    return;
                }

                if ((startX >= xzStart - 16.0D - radiusXZ * 2.0D) && (startZ >= xzEnd - 16.0D - radiusXZ * 2.0D) && (startX <= xzStart + 16.0D + radiusXZ * 2.0D) && (startZ <= xzEnd + 16.0D + radiusXZ * 2.0D)) {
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
                                    for (int y = maxY; y > minY; y--) {
                                        double ry = (y - 1 + 0.5D - startY) / radiusY;
                                        if ((rx * rx + rz * rz) * rand[(y - 1)] + ry * ry / 6.0D < 1.0D) {
                                            IBlockData block = chunkSnapshot.a(x, y, z);
                                            if (block.getBlock() == Blocks.GRASS) {
                                                hasGrass = true;
                                            }
                                            if ((block.getBlock() == Blocks.STONE) || (block.getBlock() == Blocks.DIRT) || (block.getBlock() == Blocks.GRASS)) {
                                                if (y - 1 < 10) {
                                                    chunkSnapshot.a(x, y, z, Blocks.FLOWING_LAVA.getBlockData());
                                                } else {
                                                    chunkSnapshot.a(x, y, z, Blocks.AIR.getBlockData());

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
                        if (updateLight) {
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void generateChunk(ChunkCache worldSeed, int startX, int startZ, int originalX, int originalZ, ChunkSnapshot chunkBlocks) {
        if (random().nextInt(50) != 0) return;

        double randX = startX * 16 + random().nextInt(16);
        double randY = random().nextInt(random().nextInt(40) + 8) + 20;
        double randZ = startZ * 16 + random().nextInt(16);

        int baseCaves = 1;

        for (int caveCounter = 0; caveCounter < baseCaves; caveCounter++) {
            float sinMax = random().nextFloat() * 3.1415927F * 2.0F;
            float cosMax = (random().nextFloat() - 0.5F) * 2.0F / 8.0F;
            float sinCurveMax = (random().nextFloat() * 2.0F + random().nextFloat()) * 2.0F;

            carveRavine(random().nextLong(), originalX, originalZ, chunkBlocks, randX, randY, randZ, sinCurveMax, sinMax, cosMax, 0, 0, 3.0D);
        }
    }

}
