/*
 * Generates overworld chunks in two passes: generateChunk builds raw terrain from layered noise,
 * lays the biome surface, then runs carvers and structure layouts into a ChunkSnapshot, while
 * populate later places structure pieces, lakes, dungeons, biome decoration, ice and snow into a
 * region. initialize must run first, because it sets the settings, liquid, noise generators and
 * biome weight table that the other methods read. generateTerrain calls generateNoise, which fills
 * a 5×5×33 density grid and a 5×5 height grid in a per-chunk ChunkBuffer; generateTerrain then
 * interpolates both down to block resolution. Each structure generator is gated by a settings
 * flag, the generateStructures switch and the server's per-structure config.
 */
package org.tallatec.imanityspigot.biome;

import java.util.List;
import java.util.Random;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.Chunk;
import net.minecraft.server.v1_8_R3.ChunkCoordIntPair;
import net.minecraft.server.v1_8_R3.ChunkSnapshot;
import net.minecraft.server.v1_8_R3.CustomWorldSettingsFinal;
import net.minecraft.server.v1_8_R3.EnumCreatureType;
import net.minecraft.server.v1_8_R3.MathHelper;
import net.minecraft.server.v1_8_R3.NoiseGenerator3;
import net.minecraft.server.v1_8_R3.NoiseGeneratorOctaves;
import net.minecraft.server.v1_8_R3.World;
import net.minecraft.server.v1_8_R3.WorldServer;
import net.minecraft.server.v1_8_R3.WorldType;
import org.tallatec.imanityspigot.chunk.ChunkDecorator;
import org.tallatec.imanityspigot.chunk.ChunkGenerationContext;
import org.tallatec.imanityspigot.chunk.ChunkRegionModifier;
import org.tallatec.imanityspigot.chunk.ProtoChunk;
import org.tallatec.imanityspigot.util.RandomUtil;

public class OverworldChunkGenerator implements ChunkGenerator {

    public static final int CHUNK_SIZE = 16;
    public static final int MAX_HEIGHT = 256;
    public static final int CHUNK_DEPTH = 16;
    private static final int BIOME_GRID_X = 5;
    private static final int BIOME_GRID_Z = 5;

    private CustomWorldSettingsFinal worldSettings;
    private WorldType worldType;

    private Block liquidBlock;
    private boolean generateStructures;

    private MineshaftGenerator mineshaftGenerator;
    private VillageGenerator villageGenerator;
    private StrongholdGenerator strongholdGenerator;
    private TempleGenerator templeGenerator;
    private MonumentGenerator monumentGenerator;
    private CaveGenerator caveGenerator;
    private RavineCarver ravineGenerator;

    private NoiseGeneratorOctaves minNoise;
    private NoiseGeneratorOctaves maxNoise;
    private NoiseGeneratorOctaves mainNoise;
    private NoiseGenerator3 surfaceNoise;
    public NoiseGeneratorOctaves depthNoise;
    public NoiseGeneratorOctaves elevationNoise;
    public NoiseGeneratorOctaves detailNoise;

    /**
     * Read-only after initialize: a 5×5 table indexed dx+2+(dz+2)*5; generateNoise divides each
     * entry by a neighbour's depth plus 2 to weigh that neighbour.
     */
    private float[] biomeWeights;

    private World world;
    private ChunkDecorator biomeDecorator;
    private ChunkRegionModifier terrainHelper;

    @Override
    public String getName() {
        return "RandomLevelSource";
    }

    @Override
    public void initialize(final WorldServer world, final long seed, final boolean generateStructures, final String generatorOptions) {
        this.world = world;

        // Flag E of the parsed settings picks lava as the liquid; without options the liquid
        // defaults to water.
        if (generatorOptions != null) {
            this.worldSettings = CustomWorldSettingsFinal.CustomWorldSettings.a(generatorOptions).b();
            this.liquidBlock = this.worldSettings.E ? Blocks.LAVA : Blocks.WATER;
            this.world.b(this.worldSettings.q);
        } else {
            this.liquidBlock = Blocks.WATER;
        }

        this.worldType = this.world.getWorldData().getType();
        this.generateStructures = generateStructures;

        this.caveGenerator = new CaveGenerator();
        this.ravineGenerator = new RavineCarver();

        this.mineshaftGenerator = new MineshaftGenerator();
        this.villageGenerator = new VillageGenerator();
        this.strongholdGenerator = new StrongholdGenerator();
        this.templeGenerator = new TempleGenerator();
        this.monumentGenerator = new MonumentGenerator();
        this.biomeDecorator = new ChunkDecorator();

        // All seven noise generators draw from this one seeded Random in the order below, so
        // reordering or inserting a generator shifts the state every later generator starts from
        // and changes terrain for an existing seed.
        final Random random = RandomUtil.createRandom(seed);

        this.minNoise = new NoiseGeneratorOctaves(random, 16);
        this.maxNoise = new NoiseGeneratorOctaves(random, 16);
        this.mainNoise = new NoiseGeneratorOctaves(random, 8);
        this.surfaceNoise = new NoiseGenerator3(random, 4);
        this.depthNoise = new NoiseGeneratorOctaves(random, 10);
        this.elevationNoise = new NoiseGeneratorOctaves(random, 16);
        this.detailNoise = new NoiseGeneratorOctaves(random, 8);
        this.biomeWeights = new float[25];

        // One weight per offset in the 5×5 biome neighbourhood; the index x+2+(z+2)*5 maps (-2,-2)
        // to 0, (0,0) to 12 and (2,2) to 24, and the centre passes the smallest argument, 0.2, to
        // MathHelper.c.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                float weight = 10.0F / MathHelper.c(x * x + z * z + 0.2F);
                this.biomeWeights[x + 2 + (z + 2) * 5] = weight;
            }
        }

        // Wraps the world stored above; generateNoise asks it for column heights and populate asks
        // it whether a lake may go at a position.
        this.terrainHelper = new ChunkRegionModifier(this.world);
    }

    @Override
    public void initStructures(final World world) {
        this.mineshaftGenerator.recreateStructures(world);
        this.villageGenerator.recreateStructures(world);
        this.strongholdGenerator.recreateStructures(world);
        this.templeGenerator.recreateStructures(world);
        this.monumentGenerator.recreateStructures(world);
    }

    @Override
    public void generateChunk(final ProtoChunk chunk) {
        final int chunkX = chunk.getChunkX();
        final int chunkZ = chunk.getChunkZ();
        // The seed comes from chunkX and chunkZ alone, not from the seed given to initialize, so a
        // chunk gets the same random sequence every time it is generated.
        final Random random = RandomUtil.createRandom(chunkX * 341873128712L + chunkZ * 132897987541L);

        final ChunkBuffer buffer = new ChunkBuffer();
        buffer.setRandom(random);

        final ChunkSnapshot snapshot = new ChunkSnapshot();

        // fillTerrain reads the 16×16 biome array that generateTerrain leaves in the buffer, so
        // this order is required; carvers and structure layouts then work on the filled snapshot.
        this.generateTerrain(buffer, chunkX, chunkZ, snapshot);
        this.fillTerrain(buffer, chunkX, chunkZ, snapshot);

        // Caves and ravines need only their settings flag and the server config, not
        // generateStructures.
        if (this.worldSettings.r && this.world.paperSpigotConfig.generateCaves) {
            this.caveGenerator.generate(null, this.world, chunkX, chunkZ, snapshot);
        }

        if (this.worldSettings.z && this.world.paperSpigotConfig.generateCanyon) {
            this.ravineGenerator.generate(null, this.world, chunkX, chunkZ, snapshot);
        }

        // The same three-part gates for the five structures recur in populate, getStructureId and
        // generateStructureStarts with the same flags, so a change to one gate belongs in all of
        // them.
        if (this.worldSettings.w && this.generateStructures && this.world.paperSpigotConfig.generateMineshaft) {
            this.mineshaftGenerator.generate(null, this.world, chunkX, chunkZ, snapshot);
        }

        if (this.worldSettings.v && this.generateStructures && this.world.paperSpigotConfig.generateVillage) {
            this.villageGenerator.generate(null, this.world, chunkX, chunkZ, snapshot);
        }

        if (this.worldSettings.u && this.generateStructures && this.world.paperSpigotConfig.generateStronghold) {
            this.strongholdGenerator.generate(null, this.world, chunkX, chunkZ, snapshot);
        }

        if (this.worldSettings.x && this.generateStructures && this.world.paperSpigotConfig.generateTemple) {
            this.templeGenerator.generate(null, this.world, chunkX, chunkZ, snapshot);
        }

        if (this.worldSettings.y && this.generateStructures && this.world.paperSpigotConfig.generateMonument) {
            this.monumentGenerator.generate(null, this.world, chunkX, chunkZ, snapshot);
        }

        // These are the block-resolution biomes set during generateTerrain, not the 10×10 array
        // used for noise.
        chunk.applySnapshot(snapshot, buffer.getBiomes());
    }

    private void fillTerrain(final ChunkBuffer buffer, final int chunkX, final int chunkZ, final ChunkSnapshot snapshot) {
        // Surface noise is sampled for the chunk's 16×16 columns with step 2 × 0.03125 = 0.0625 on
        // both horizontal axes; column (x, z) sits at index z + x*16, the same layout as the biome
        // array, so each column's biome gets its own noise value and world coordinates.
        final double scale = 0.03125D;
        final double[] noise = this.surfaceNoise.a(null, chunkX * 16, chunkZ * 16, 16, 16, scale * 2D, scale * 2D, 1.0D);

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                buffer.getBiomes()[z + x * 16].a(this.world, buffer.getRandom(), snapshot, chunkX * 16 + x, chunkZ * 16 + z, noise[z + x * 16], this.terrainHelper);
            }
        }
    }

    /**
     * Splits the chunk into 4×4 horizontal cells of 4 blocks and 32 vertical sections of 8 blocks;
     * corners come from 5 samples per horizontal axis and 33 vertically, so neighbouring cells
     * share edge samples and values blend linearly between them.
     */
    public void generateTerrain(final ChunkBuffer buffer, final int chunkX, final int chunkZ, final ChunkSnapshot snapshot) {
        final double noiseScale = 0.25D;

        // Coarse biomes at quarter-block resolution, starting two cells before the chunk, give a
        // 10×10 grid so generateNoise's radius-2 neighbourhood around each of its 5×5 points,
        // indexes 0 to 8 per axis, stays inside.
        buffer.setBiomes(this.world.getWorldChunkManager().getBiomes(null, chunkX * 4 - 2, chunkZ * 4 - 2, 10, 10));
        this.generateNoise(buffer, chunkX * 4, 0, chunkZ * 4);

        final double[] noise = buffer.getNoise();
        // Replaced by block-resolution biomes once generateNoise, the only reader of the coarse
        // array, is done.
        buffer.setBiomes(this.world.getWorldChunkManager().getBiomeBlock(null, chunkX * 16, chunkZ * 16, 16, 16));

        for (int bx = 0; bx < 4; bx++) {

            final int rowStart = bx * 5;
            final int nextRowStart = (bx + 1) * 5;

            for (int bz = 0; bz < 4; bz++) {

                // Bilinear interpolation of the four corner values from heights, laid out x*5+z,
                // across this cell's 4×4 columns; heightStart moves along x via its step, and
                // within each x row height moves along z.
                double heightStart = buffer.getHeights()[(bx + 0) * 5 + (bz + 0)] & 255;
                double heightEnd = buffer.getHeights()[(bx + 0) * 5 + (bz + 1)] & 255;
                final double heightStartStep = ((buffer.getHeights()[(bx + 1) * 5 + (bz + 0)] & 255) - heightStart) * 0.25D;
                final double heightEndStep = ((buffer.getHeights()[(bx + 1) * 5 + (bz + 1)] & 255) - heightEnd) * 0.25D;

                for (int sx = 0; sx < 4; sx++) {

                    double height = heightStart;
                    final double heightStep = (heightEnd - heightStart) * 0.25D;

                    for (int sz = 0; sz < 4; sz++) {

                        // Column levels go into blocks at z*16+x through a byte cast and are read
                        // back with & 255, keeping 0..255: 200.0 becomes byte -56, stored as int
                        // -56, and -56 & 255 gives 200. With heightStart 60 and heightEnd 64 the
                        // four z columns get 60, 61, 62, 63.
                        buffer.getBlocks()[((sz + bz * 4) * 16 + (sx + bx * 4))] = (byte) (int) height;
                        height += heightStep;
                    }

                    heightStart += heightStartStep;
                    heightEnd += heightEndStep;
                }

                // Offsets into the noise grid follow the (x*5+z)*33 layout generateNoise writes;
                // bx=1, bz=2 gives corner00 = (5+2)*33 = 231, whose 33 vertical samples span
                // 231..263.
                final int corner00 = (rowStart + bz) * 33;
                final int corner01 = (rowStart + bz + 1) * 33;
                final int corner10 = (nextRowStart + bz) * 33;
                final int corner11 = (nextRowStart + bz + 1) * 33;

                // Each section also reads sample ySection+1, so 32 sections use all 33 samples
                // without running past a column.
                for (int ySection = 0; ySection < 32; ySection++) {

                    final double yLerp = 0.125D;
                    double density00 = noise[corner00 + ySection];
                    double density01 = noise[corner01 + ySection];
                    double density10 = noise[corner10 + ySection];
                    double density11 = noise[corner11 + ySection];
                    // Each step is an eighth of the gap to the next vertical sample, so the 8
                    // sub-layers walk linearly from one sample to the next.
                    final double step00 = (noise[corner00 + ySection + 1] - density00) * yLerp;
                    final double step01 = (noise[corner01 + ySection + 1] - density01) * yLerp;
                    final double step10 = (noise[corner10 + ySection + 1] - density10) * yLerp;
                    final double step11 = (noise[corner11 + ySection + 1] - density11) * yLerp;

                    for (int ySub = 0; ySub < 8; ySub++) {

                        final double xLerp = 0.25D;
                        double densityStart = density00;
                        double densityEnd = density01;
                        final double startStep = (density10 - density00) * xLerp;
                        final double endStep = (density11 - density01) * xLerp;

                        for (int xSub = 0; xSub < 4; xSub++) {

                            final int blockX = xSub + bx * 4;
                            final int blockY = ySection * 8 + ySub;
                            final int baseZ = bz * 4;
                            double densityStep = (densityEnd - densityStart) * 0.25D;
                            // Starts one step back because the test below adds densityStep before
                            // comparing, so zSub 0 tests densityStart itself.
                            double density = densityStart - densityStep;

                            for (int zSub = 0; zSub < 4; zSub++) {
                                final int liquidLevel = buffer.getBlocks()[((bz * 4 + zSub) * 16 + (xSub + bx * 4))] & 255;

                                // Positive density gives stone; otherwise the column's liquid
                                // level decides whether liquid goes in, and blocks at or above it
                                // are not written here.
                                if ((density += densityStep) > 0.0D) {
                                    snapshot.a(blockX, blockY, baseZ + zSub, Blocks.STONE.getBlockData());
                                } else if (blockY < liquidLevel) {
                                    snapshot.a(blockX, blockY, baseZ + zSub, this.liquidBlock.getBlockData());
                                }
                            }

                            densityStart += startStep;
                            densityEnd += endStep;
                        }

                        density00 += step00;
                        density01 += step01;
                        density10 += step10;
                        density11 += step11;
                    }
                }
            }
        }
    }

    /**
     * For each of 25 quarter-resolution columns from (xp, zp), weighs the 5×5 neighbour biomes
     * into an average depth and scale, adds elevation noise, writes one height to heights[x*5+z]
     * and 33 densities to the noise buffer at (x*5+z)*33+y. It reads worldSettings throughout, so
     * initialize must have parsed options.
     */
    private void generateNoise(final ChunkBuffer buffer, final int xp, final int yp, final int zp) {
        final double[] elevation = this.elevationNoise.a(null, xp, zp, 5, 5, this.worldSettings.e, this.worldSettings.f, this.worldSettings.g);
        final float coordScale = this.worldSettings.a;
        final float heightScale = this.worldSettings.b;
        // The main, min and max noises each return 5×33×5 values; minIndex, maxIndex and
        // noiseIndex start at 0 and rise together, so all three always hold the same index, while
        // elevation has one value per column read through cellIndex.
        final double[] main = this.mainNoise.a(null, xp, yp, zp, 5, 33, 5, coordScale / this.worldSettings.h, heightScale / this.worldSettings.i, coordScale / this.worldSettings.j);
        final double[] minValues = this.minNoise.a(null, xp, yp, zp, 5, 33, 5, coordScale, heightScale, coordScale);
        final double[] maxValues = this.maxNoise.a(null, xp, yp, zp, 5, 33, 5, coordScale, heightScale, coordScale);

        int cellIndex = 0;
        int minIndex = 0;
        int maxIndex = 0;
        int noiseIndex = 0;

        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {

                float sumScale = 0.0F;
                float sumDepth = 0.0F;
                float sumWeight = 0.0F;
                final int radius = 2;
                // The centre biome sits at 10×10 index x+2+(z+2)*10, and offsets of up to 2 keep
                // every neighbour index within 0..88.
                final BiomeBase centerBiome = buffer.getBiomes()[x + 2 + (z + 2) * 10];

                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        final BiomeBase neighbor = buffer.getBiomes()[x + dx + 2 + (z + dz + 2) * 10];
                        // Each neighbour's depth and scale come from its an and ao fields mapped
                        // through the settings values shown.
                        float depth = this.worldSettings.n + neighbor.an * this.worldSettings.m;
                        float scale = this.worldSettings.p + neighbor.ao * this.worldSettings.o;

                        // Amplified worlds boost only neighbours with positive depth: depth 0.5
                        // becomes 2.0 and scale 0.1 becomes 1.4.
                        if (this.worldType == WorldType.AMPLIFIED && depth > 0.0F) {
                            depth = 1.0F + depth * 2.0F;
                            scale = 1.0F + scale * 4.0F;
                        }

                        // A table entry of 5 with depth 0.5 gives weight 5 / 2.5 = 2.0; a
                        // neighbour whose an exceeds the centre's counts half, here 1.0.
                        float weight = biomeWeights[dx + 2 + (dz + 2) * 5] / (depth + 2.0F);
                        if (neighbor.an > centerBiome.an) {
                            weight /= 2.0F;
                        }

                        sumScale += scale * weight;
                        sumDepth += depth * weight;
                        sumWeight += weight;
                    }
                }

                final float avgScale = sumScale / sumWeight;
                final float avgDepth = sumDepth / sumWeight;
                final int[] heights = buffer.getHeights();

                // Height sampled by terrainHelper at block coordinates ((xp+x)*4, (zp+z)*4);
                // generateTerrain interpolates these into per-column liquid levels.
                heights[x * 5 + z] = this.terrainHelper.getSeaLevel((xp + x) * 4, (zp + z) * 4, this.worldSettings.q);

                // avgScale 0.1 gives variation 0.19; avgDepth 0.25 gives baseHeight (1 - 1) / 8 =
                // 0.
                final float variation = avgScale * 0.9F + 0.1F;
                final float baseHeight = (avgDepth * 4.0F - 1.0F) / 8.0F;
                // Elevation 4000 gives ratio 0.5, then 1.5 - 2 = -0.5, halved to -0.25, over 1.4
                // about -0.179, halved to an offset near -0.089; elevation 8000 gives 1, which
                // stays 1 and yields offset 0.125. Negative offsets are clamped to about -0.357,
                // positive ones to 0.125.
                double ratio = elevation[cellIndex] / 8000.0D;

                if (ratio < 0.0D) {
                    ratio = -ratio * 0.3D;
                }

                ratio *= 3.0D;
                ratio -= 2.0D;
                double offset;

                if (ratio < 0.0D) {
                    ratio /= 2.0D;

                    if (ratio < -1.0D) {
                        ratio = -1.0D;
                    }

                    ratio /= 1.4D;
                    ratio /= 2.0D;
                    offset = ratio;
                } else {
                    if (ratio > 1.0D) {
                        ratio = 1.0D;
                    }

                    offset = ratio / 8.0D;
                }

                ++cellIndex;
                double heightOffset = baseHeight;
                final double heightVariation = variation;

                // scaledBase is the vertical sample index at which yOffset is zero: densities fall
                // above it and rise below it.
                heightOffset = heightOffset + offset * 0.2D;
                heightOffset = heightOffset * this.worldSettings.k / 8.0D;
                final double scaledBase = this.worldSettings.k + heightOffset * 4.0D;

                for (int yIdx = 0; yIdx < 33; yIdx++) {
                    // Distance from scaledBase is divided by variation, so a low variation
                    // steepens the fall-off; below the base the offset is multiplied by 4, making
                    // density climb four times faster going down than it drops going up.
                    double yOffset = ((double) yIdx - scaledBase) * this.worldSettings.l * 128.0D / 256.0D / heightVariation;

                    if (yOffset < 0.0D) {
                        yOffset *= 4.0D;
                    }
                    final double lowerNoise = minValues[minIndex] / this.worldSettings.d;
                    final double upperNoise = maxValues[maxIndex] / this.worldSettings.c;
                    final double blendFactor = (main[noiseIndex] / 10.0D + 1.0D) / 2.0D;
                    double density = MathHelper.b(lowerNoise, upperNoise, blendFactor) - yOffset;

                    // fade the top three layers towards a fixed negative density
                    if (yIdx > 29) {
                        // yIdx 30, 31 and 32 give fadeFactor 1/3, 2/3 and 1, so the topmost sample
                        // is exactly -10 whatever the noise.
                        final double fadeFactor = ((float) (yIdx - 29) / 3.0F);
                        density = density * (1.0D - fadeFactor) + -10.0D * fadeFactor;
                    }

                    // After all 25 columns noiseIndex reaches 825, the exact length of the
                    // buffer's noise array.
                    buffer.getNoise()[noiseIndex] = density;
                    ++noiseIndex;
                    ++minIndex;
                    ++maxIndex;
                }
            }
        }
    }

    @Override
    public void populate(final ChunkGenerationContext context) {
        BlockPosition intermediatePos;
        ChunkDecorator.DecorationContext decorationContext;
        if (this.worldSettings.w && this.generateStructures && context.getWorld().paperSpigotConfig.generateMineshaft) {
            this.mineshaftGenerator.generateStructures(context.getChunkData(), context.getRandom(), context.getChunkCoords());
        }

        if (this.worldSettings.v && this.generateStructures && context.getWorld().paperSpigotConfig.generateVillage) {
            context.setPopulated(this.villageGenerator.generateStructures(context.getChunkData(), context.getRandom(), context.getChunkCoords()));
        }

        if (this.worldSettings.u && this.generateStructures && context.getWorld().paperSpigotConfig.generateStronghold) {
            this.strongholdGenerator.generateStructures(context.getChunkData(), context.getRandom(), context.getChunkCoords());
        }

        if (this.worldSettings.x && this.generateStructures && context.getWorld().paperSpigotConfig.generateTemple) {
            this.templeGenerator.generateStructures(context.getChunkData(), context.getRandom(), context.getChunkCoords());
        }

        if (this.worldSettings.y && this.generateStructures && context.getWorld().paperSpigotConfig.generateMonument) {
            this.monumentGenerator.generateStructures(context.getChunkData(), context.getRandom(), context.getChunkCoords());
        }

        // Water lakes skip desert and desert hills, need flag A, and pass a 1-in-B chance; the
        // spot is 8..23 blocks from the origin horizontally and 0..255 high.
        if (context.getBiome() != BiomeBase.DESERT && context.getBiome() != BiomeBase.DESERT_HILLS && this.worldSettings.A && !context.isPopulated() && context.getRandom().nextInt(this.worldSettings.B) == 0) {
            final int x = context.getRandom().nextInt(16) + 8;
            final int y = context.getRandom().nextInt(256);
            final int z = context.getRandom().nextInt(16) + 8;
            intermediatePos = context.getOrigin().a(x, y, z);
            if (this.terrainHelper.isLakeAllowed(intermediatePos, false)) {
                new LakeFeature(Blocks.WATER).generate(context.getChunkData(), context.getRandom(), intermediatePos);
            }
        }

        // The nextInt draw happens before flag C is checked, so the random sequence advances here
        // even when C is false.
        if (!context.isPopulated() && context.getRandom().nextInt(this.worldSettings.D / 10) == 0 && this.worldSettings.C) {
            final int x = context.getRandom().nextInt(16) + 8;
            // Nesting nextInt biases heights low: an inner draw giving 8 limits y to 0..7, while
            // 255 allows up to 254.
            final int y = context.getRandom().nextInt(context.getRandom().nextInt(248) + 8);
            final int z = context.getRandom().nextInt(16) + 8;

            // Spots below world.F() always qualify; higher ones need a further 1-in-D/8 draw, and
            // terrainHelper still vetoes the spot.
            if (y < context.getWorld().F() || context.getRandom().nextInt(this.worldSettings.D / 8) == 0) {
                intermediatePos = context.getOrigin().a(x, y, z);

                if (this.terrainHelper.isLakeAllowed(intermediatePos, true)) {
                    new LakeFeature(Blocks.LAVA).generate(context.getChunkData(), context.getRandom(), intermediatePos);
                }
            }
        }

        if (this.worldSettings.s && context.getWorld().paperSpigotConfig.generateDungeon) {
            // Makes t attempts at random spots; DungeonFeature decides at each spot whether
            // anything is built.
            for (int i = 0; i < this.worldSettings.t; ++i) {
                final int x = context.getRandom().nextInt(16) + 8;
                final int y = context.getRandom().nextInt(256);
                final int z = context.getRandom().nextInt(16) + 8;
                new DungeonFeature().generate(context.getChunkData(), context.getRandom(), context.getOrigin().a(x, y, z));
            }
        }

        // Decoration starts at the chunk's block x and z at height 0 and receives the biome's as
        // value.
        decorationContext = new ChunkDecorator.DecorationContext(context.getWorld(), context.getRandom(), new BlockPosition(context.getBlockX(), 0, context.getBlockZ()), context.getChunkData(), context.getBiome());
        this.biomeDecorator.populate(decorationContext, context.getBiome().as);

        // Ice and snow over the area the decoration above placed its features in, shifted by eight blocks
        intermediatePos = context.getOrigin().a(8, 0, 8);

        for (int x = 0; x < 16; ++x) {
            for (int z = 0; z < 16; ++z) {
                // For each column, the block just below the precipitation position may become ice
                // and the position itself snow, both set with flag 2.
                final BlockPosition topY = context.getChunkData().getPrecipitationPosition(intermediatePos.a(x, 0, z));
                final BlockPosition bottomTopY = topY.down();

                if (context.getChunkData().isWaterSpawnPosition(bottomTopY)) {
                    context.getChunkData().setTypeAndData(bottomTopY, Blocks.ICE.getBlockData(), 2);
                }

                if (context.getChunkData().canSpawnAt(topY, true)) {
                    context.getChunkData().setTypeAndData(topY, Blocks.SNOW_LAYER.getBlockData(), 2);
                }
            }
        }
    }

    @Override
    public int getStructureId(final int x, final int z) {
        if (this.worldSettings.w && this.generateStructures && this.world.paperSpigotConfig.generateMineshaft && this.mineshaftGenerator.hasStructureAt(x, z)) {
            return this.mineshaftGenerator.getSpawnHeight();
        }

        if (this.worldSettings.v && this.generateStructures && this.world.paperSpigotConfig.generateVillage && this.villageGenerator.hasStructureAt(x, z)) {
            return this.villageGenerator.getSpawnHeight();
        }

        if (this.worldSettings.u && this.generateStructures && this.world.paperSpigotConfig.generateStronghold && this.strongholdGenerator.hasStructureAt(x, z)) {
            return this.strongholdGenerator.getSpawnHeight();
        }

        if (this.worldSettings.x && this.generateStructures && this.world.paperSpigotConfig.generateTemple && this.templeGenerator.hasStructureAt(x, z)) {
            return this.templeGenerator.getSpawnHeight();
        }

        return (this.worldSettings.y && this.generateStructures && this.world.paperSpigotConfig.generateMonument && this.monumentGenerator.hasStructureAt(x, z)) ? this.monumentGenerator.getSpawnHeight() : 2;
    }

    @Override
    public List<BiomeBase.BiomeMeta> getMobsFor(final EnumCreatureType type, final BlockPosition pos) {
        final BiomeBase biome = this.world.getBiome(pos);

        if (this.generateStructures) {
            if (type == EnumCreatureType.MONSTER && this.templeGenerator.isInsideStructure(pos)) {
                return this.templeGenerator.getMobs();
            }

            if (type == EnumCreatureType.MONSTER && this.worldSettings.y && this.monumentGenerator.isInStructureBounds(this.world, pos)) {
                return this.monumentGenerator.getMobs();
            }
        }

        return biome.getMobs(type);
    }

    @Override
    public void generateStructureStarts(final Chunk chunk, final int chunkX, final int chunkZ) {
        if (this.worldSettings.w && this.generateStructures && this.world.paperSpigotConfig.generateMineshaft) {
            this.mineshaftGenerator.generate(null, this.world, chunkX, chunkZ, null);
        }

        if (this.worldSettings.v && this.generateStructures && this.world.paperSpigotConfig.generateVillage) {
            this.villageGenerator.generate(null, this.world, chunkX, chunkZ, null);
        }

        if (this.worldSettings.u && this.generateStructures && this.world.paperSpigotConfig.generateStronghold) {
            this.strongholdGenerator.generate(null, this.world, chunkX, chunkZ, null);
        }

        if (this.worldSettings.x && this.generateStructures && this.world.paperSpigotConfig.generateTemple) {
            this.templeGenerator.generate(null, this.world, chunkX, chunkZ, null);
        }

        if (this.worldSettings.y && this.generateStructures && this.world.paperSpigotConfig.generateMonument) {
            this.monumentGenerator.generate(null, this.world, chunkX, chunkZ, null);
        }
    }

    @Override
    public BlockPosition findNearestStructure(final World world, final String name, final BlockPosition pos) {
        // Only the exact, case-sensitive name "Stronghold" is served; other names, null, or a
        // generator not yet created by initialize give null.
        return "Stronghold".equals(name) && this.strongholdGenerator != null ? this.strongholdGenerator.getNearestStructure(world, pos) : null;
    }

    @Override
    public boolean spawnMonument(final Chunk chunk, final int chunkX, final int chunkZ) {
        // Seeded like generateChunk, so the same coordinates replay the same sequence.
        final Random random = RandomUtil.createRandom(chunkX * 341873128712L + chunkZ * 132897987541L);
        boolean spawned = false;

        // Needs flag y and generateStructures, but not the server config, plus chunk.w() below
        // 3600; otherwise false is returned without drawing from random.
        if (this.worldSettings.y && this.generateStructures && chunk.w() < 3600L) {
            spawned = this.monumentGenerator.generateStructures(this.world, random, new ChunkCoordIntPair(chunkX, chunkZ));
        }

        return spawned;
    }

    /**
     * Per-chunk scratch made fresh by generateChunk: noise holds 5×5×33 = 825 densities, heights
     * 5×5 = 25 levels, and blocks 16×16 = 256 per-column levels rather than block ids; biomes
     * holds the 10×10 coarse grid first and the 16×16 grid afterwards.
     */
    private static class ChunkBuffer {

        private BiomeBase[] biomes;
        private Random random;
        private double[] noise = new double[825];
        private int[] heights = new int[25];
        private int[] blocks = new int[256];

        public BiomeBase[] getBiomes() {
            return this.biomes;
        }

        public Random getRandom() {
            return this.random;
        }

        public double[] getNoise() {
            return this.noise;
        }

        public int[] getHeights() {
            return this.heights;
        }

        public int[] getBlocks() {
            return this.blocks;
        }

        public void setBiomes(final BiomeBase[] biomes) {
            this.biomes = biomes;
        }

        public void setRandom(final Random random) {
            this.random = random;
        }

        public void setNoise(final double[] noise) {
            this.noise = noise;
        }

        public void setHeights(final int[] heights) {
            this.heights = heights;
        }

        public void setBlocks(final int[] blocks) {
            this.blocks = blocks;
        }
    }
}
