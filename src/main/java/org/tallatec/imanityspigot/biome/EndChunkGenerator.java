/*
 * Builds floating terrain of end stone. initialize seeds five noise generators. generateChunk
 * turns a 3x33x3 density grid into blocks by interpolation, runs a surface pass and hands the
 * blocks and biomes to the proto-chunk. populate passes decoration to an EndChunkDecorator.
 * initialize must run before the other methods, since they use the world and noise fields it sets.
 */
package org.tallatec.imanityspigot.biome;

import java.util.List;
import java.util.Random;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.ChunkSnapshot;
import net.minecraft.server.v1_8_R3.EnumCreatureType;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.Material;
import net.minecraft.server.v1_8_R3.MathHelper;
import net.minecraft.server.v1_8_R3.NoiseGeneratorOctaves;
import net.minecraft.server.v1_8_R3.WorldServer;
import org.tallatec.imanityspigot.chunk.ChunkDecorator;
import org.tallatec.imanityspigot.chunk.ChunkGenerationContext;
import org.tallatec.imanityspigot.chunk.EndChunkDecorator;
import org.tallatec.imanityspigot.chunk.ProtoChunk;
import org.tallatec.imanityspigot.util.RandomUtil;

public class EndChunkGenerator implements ChunkGenerator {

    /**
     * Set by initialize; generateChunk and getMobsFor dereference it.
     */
    private WorldServer world;

    private EndChunkDecorator chunkWriter;

    private NoiseGeneratorOctaves lowNoise;

    private NoiseGeneratorOctaves highNoise;

    private NoiseGeneratorOctaves selectorNoise;

    public NoiseGeneratorOctaves depthNoise;
    public NoiseGeneratorOctaves scaleNoise;

    @Override
    public String getName() {
        return "RandomLevelSource";
    }

    @Override
    public void initialize(WorldServer worldServer, long seed, boolean flag, String levelType) {
        this.world = worldServer;

        Random random = RandomUtil.createRandom(seed);

        this.chunkWriter = new EndChunkDecorator();

        // All five draw from one Random in this order, so reordering them changes the terrain for
        // a given seed.
        this.lowNoise = new NoiseGeneratorOctaves(random, 16);
        this.highNoise = new NoiseGeneratorOctaves(random, 16);
        this.selectorNoise = new NoiseGeneratorOctaves(random, 8);
        this.depthNoise = new NoiseGeneratorOctaves(random, 10);
        this.scaleNoise = new NoiseGeneratorOctaves(random, 16);
    }

    @Override
    public void generateChunk(ProtoChunk chunk) {
        int chunkZ = chunk.getChunkZ();
        int chunkX = chunk.getChunkX();
        ChunkSnapshot snapshot = new ChunkSnapshot();

        // Gets the chunk's 16x16 biomes, starting at block coordinates chunkX*16 and chunkZ*16.
        BiomeBase[] biomeBlock = world.getWorldChunkManager().getBiomeBlock(null, chunkX * 16, chunkZ * 16, 16, 16);

        // Terrain must come first, because buildSurface reads the blocks it wrote.
        this.generateTerrain(chunkX, chunkZ, snapshot);
        this.buildSurface(snapshot);

        chunk.applySnapshot(snapshot, biomeBlock);
        chunk.finishGeneration();
    }

    @Override
    public void populate(ChunkGenerationContext context) {
        // The decoration origin is the context's block x and z at y 0.
        ChunkDecorator.DecorationContext decorationContext = new ChunkDecorator.DecorationContext(
                context.getWorld(),
                context.getRandom(),
                new BlockPosition(context.getBlockX(), 0, context.getBlockZ()),
                context.getChunkData(),
                context.getBiome()
        );
        chunkWriter.populate(decorationContext, context.getBiome().as);
    }

    public void buildSurface(ChunkSnapshot snapshot) {
        for (int x = 0; x < 16; ++x) {
            for (int z = 0; z < 16; ++z) {
                // depthCounter is fixed at 1, so below each air gap one matching block takes
                // topBlock and at most one more takes fillBlock.
                int depthCounter = 1;
                int topCounter = -1;
                IBlockData topBlock = Blocks.END_STONE.getBlockData();
                IBlockData fillBlock = Blocks.END_STONE.getBlockData();

                // Scans each column top-down; air resets topCounter to -1, so the next stone block
                // below air starts a new surface.
                for (int y = 127; y >= 0; --y) {
                    IBlockData data = snapshot.a(x, y, z);
                    if (data.getBlock().getMaterial() == Material.AIR) {
                        topCounter = -1;
                    } else if (data.getBlock() == Blocks.STONE) {
                        if (topCounter == -1) {
                            if (depthCounter <= 0) {
                                topBlock = Blocks.AIR.getBlockData();
                                fillBlock = Blocks.END_STONE.getBlockData();
                            }

                            topCounter = depthCounter;
                            if (y >= 0) {
                                snapshot.a(x, y, z, topBlock);
                            } else {
                                snapshot.a(x, y, z, fillBlock);
                            }
                        } else if (topCounter > 0) {
                            --topCounter;
                            snapshot.a(x, y, z, fillBlock);
                        }
                    }
                }
            }
        }

    }

    /**
     * Trilinearly interpolates the coarse density grid into end stone blocks.
     */
    public void generateTerrain(int chunkX, int chunkZ, ChunkSnapshot snapshot) {
        // Two cells of 8 blocks per horizontal axis cover 16 blocks, and 32 cells of 4 blocks
        // cover 128 in height; each axis needs one more grid point than cells, giving 3, 33 and 3.
        byte cellsXZ = 2;
        int noiseSizeX = cellsXZ + 1;
        byte noiseSizeY = 33;
        int noiseSizeZ = cellsXZ + 1;
        // The grid origin in cell units is chunkX*2, chunkZ*2, so neighbouring chunks share their
        // edge points and meet without seams.
        double[] noise = this.generateNoise(chunkX * cellsXZ, 0, chunkZ * cellsXZ, noiseSizeX, noiseSizeY, noiseSizeZ);

        for (int cellX = 0; cellX < cellsXZ; ++cellX) {
            for (int cellZ = 0; cellZ < cellsXZ; ++cellZ) {
                for (int cellY = 0; cellY < 32; ++cellY) {
                    double yStep = 0.25D;
                    // The index is (x*sizeZ + z)*sizeY + y, the order generateNoise fills: cellX
                    // 1, cellZ 0, cellY 5 reads index (3+0)*33+5 = 104.
                    double corner00 = noise[((cellX + 0) * noiseSizeZ + cellZ + 0) * noiseSizeY + cellY + 0];
                    double corner01 = noise[((cellX + 0) * noiseSizeZ + cellZ + 1) * noiseSizeY + cellY + 0];
                    double corner10 = noise[((cellX + 1) * noiseSizeZ + cellZ + 0) * noiseSizeY + cellY + 0];
                    double corner11 = noise[((cellX + 1) * noiseSizeZ + cellZ + 1) * noiseSizeY + cellY + 0];
                    // Per-block change in y is a quarter of the difference to the point above,
                    // since a cell is 4 blocks tall.
                    double delta00 = (noise[((cellX + 0) * noiseSizeZ + cellZ + 0) * noiseSizeY + cellY + 1] - corner00) * yStep;
                    double delta01 = (noise[((cellX + 0) * noiseSizeZ + cellZ + 1) * noiseSizeY + cellY + 1] - corner01) * yStep;
                    double delta10 = (noise[((cellX + 1) * noiseSizeZ + cellZ + 0) * noiseSizeY + cellY + 1] - corner10) * yStep;
                    double delta11 = (noise[((cellX + 1) * noiseSizeZ + cellZ + 1) * noiseSizeY + cellY + 1] - corner11) * yStep;

                    for (int subY = 0; subY < 4; ++subY) {
                        double xStep = 0.125D;
                        double edge0 = corner00;
                        double edge1 = corner01;
                        // edge0 runs along x on the cellZ side and edge1 on the cellZ+1 side, each
                        // in eighths; the inner loop then steps in eighths from edge0 to edge1
                        // along z.
                        double edge0Step = (corner10 - corner00) * xStep;
                        double edge1Step = (corner11 - corner01) * xStep;

                        for (int subX = 0; subX < 8; ++subX) {
                            double step = 0.125D;
                            double density = edge0;
                            double densityStep = (edge1 - edge0) * step;

                            for (int subZ = 0; subZ < 8; ++subZ) {
                                IBlockData data = null;
                                // Positive density gives end stone; otherwise null is written.
                                if (density > 0.0D) {
                                    data = Blocks.END_STONE.getBlockData();
                                }

                                // Local block coordinates: x and z 0..15, y 0..127.
                                snapshot.a(subX + cellX * 8, subY + cellY * 4, subZ + cellZ * 8, data);
                                density += densityStep;
                            }

                            edge0 += edge0Step;
                            edge1 += edge1Step;
                        }

                        corner00 += delta00;
                        corner01 += delta01;
                        corner10 += delta10;
                        corner11 += delta11;
                    }
                }
            }
        }

    }

    /**
     * Builds the density field of the island, which falls off with the distance from the origin.
     */
    private double[] generateNoise(int x, int y, int z, int sizeX, int sizeY, int sizeZ) {
        // 3*33*3 = 297 values.
        double[] result = new double[sizeX * sizeY * sizeZ];

        double horizontalScale = 684.412D;
        double verticalScale = 684.412D;
        this.depthNoise.a((double[])null, x, z, sizeX, sizeZ, 1.121D, 1.121D, 0.5D);
        this.scaleNoise.a((double[])null, x, z, sizeX, sizeZ, 200.0D, 200.0D, 0.5D);
        // After doubling, horizontalScale is 1368.824, so the selector's frequencies are 17.1103
        // horizontally and 4.2775775 vertically.
        horizontalScale *= 2.0D;
        double[] selectorValues = this.selectorNoise.a((double[])null, x, y, z, sizeX, sizeY, sizeZ, horizontalScale / 80.0D, verticalScale / 160.0D, horizontalScale / 80.0D);
        double[] lowValues = this.lowNoise.a((double[])null, x, y, z, sizeX, sizeY, sizeZ, horizontalScale, verticalScale, horizontalScale);
        double[] highValues = this.highNoise.a((double[])null, x, y, z, sizeX, sizeY, sizeZ, horizontalScale, verticalScale, horizontalScale);
        int index = 0;

        for (int localX = 0; localX < sizeX; ++localX) {
            for (int localZ = 0; localZ < sizeZ; ++localZ) {
                float posX = (float)(localX + x) / 1.0F;
                float posZ = (float)(localZ + z) / 1.0F;
                // islandOffset is 100 minus eight times MathHelper.c of x²+z², clamped to
                // -100..80; it is the term that pulls density down away from the origin.
                float islandOffset = 100.0F - MathHelper.c(posX * posX + posZ * posZ) * 8.0F;
                if (islandOffset > 80.0F) {
                    islandOffset = 80.0F;
                }

                if (islandOffset < -100.0F) {
                    islandOffset = -100.0F;
                }

                for (int localY = 0; localY < sizeY; ++localY) {
                    double density = 0.0D;
                    double low = lowValues[index] / 512.0D;
                    double high = highValues[index] / 512.0D;
                    // Maps raw noise v to (v/10+1)/2: v 5 gives 0.75, so density = low +
                    // 0.75*(high-low); a mapped selector below 0 uses low alone, and one above 1
                    // uses high alone.
                    double selector = (selectorValues[index] / 10.0D + 1.0D) / 2.0D;
                    if (selector < 0.0D) {
                        density = low;
                    } else if (selector > 1.0D) {
                        density = high;
                    } else {
                        density = low + (high - low) * selector;
                    }

                    density -= 8.0D;
                    density += islandOffset;
                    byte topSlideOffset = 2;
                    // sizeY/2 - 2 is 14, so points 15..32 blend toward -3000; at point 32 the
                    // weight comes from MathHelper.a given 18/64 = 0.28125 with bounds 0 and 1.
                    if (localY > sizeY / 2 - topSlideOffset) {
                        double topSlide = MathHelper.a((float)(localY - (sizeY / 2 - topSlideOffset)) / 64.0F, 0.0D, 1.0D);
                        density = density * (1.0D - topSlide) + -3000.0D * topSlide;
                    }

                    byte bottomSlideHeight = 8;
                    // Points 0..7 blend toward -30 with weight (8-y)/7: 1/7 at y 7, 1 at y 1, and
                    // 8/7 at y 0, where density is weighted by -1/7.
                    if (localY < bottomSlideHeight) {
                        double bottomSlide = (float)(bottomSlideHeight - localY) / ((float)bottomSlideHeight - 1.0F);
                        density = density * (1.0D - bottomSlide) + -30.0D * bottomSlide;
                    }

                    // Values are written in x, z, y order, matching the index generateTerrain
                    // reads.
                    result[index] = density;
                    ++index;
                }
            }
        }


        return result;
    }

    @Override
    public List<BiomeBase.BiomeMeta> getMobsFor(EnumCreatureType type, BlockPosition position) {
        // Mobs come from the biome the world reports at the position.
        return this.world.getBiome(position).getMobs(type);
    }
}
