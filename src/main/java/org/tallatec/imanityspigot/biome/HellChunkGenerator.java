/*
 * Builds Nether-style chunks. initialize seeds seven octave-noise generators and creates the
 * feature and structure generators. generateChunk then runs generateNoise, generateTerrain and
 * generateSurface into one ChunkSnapshot, adds caves, fortress pieces and a biome grid, and
 * applies the snapshot. A NoiseBuffer made per chunk carries that chunk's Random and density array
 * between those steps, while populate later scatters springs, fire, glowstone, mushrooms and
 * quartz around a context origin. initialize must run before any other call, since every generator
 * and noise field starts null.
 */
package org.tallatec.imanityspigot.biome;

import java.util.List;
import java.util.Random;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.BlockPredicate;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.Chunk;
import net.minecraft.server.v1_8_R3.ChunkSnapshot;
import net.minecraft.server.v1_8_R3.EnumCreatureType;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.Material;
import net.minecraft.server.v1_8_R3.MathHelper;
import net.minecraft.server.v1_8_R3.NoiseGeneratorOctaves;
import net.minecraft.server.v1_8_R3.World;
import net.minecraft.server.v1_8_R3.WorldServer;
import org.tallatec.imanityspigot.chunk.ChunkGenerationContext;
import org.tallatec.imanityspigot.chunk.ProtoChunk;
import org.tallatec.imanityspigot.util.RandomUtil;

public class HellChunkGenerator implements ChunkGenerator {

    /**
     * Set in initialize; read for config flags, the height value F(), biome lookup and the block
     * under a mob position.
     */
    private WorldServer world;
    /**
     * Copied from initialize's enabled flag; fortress generation needs both this and the world's
     * generateFortress setting.
     */
    private boolean fortressEnabled;

    private NetherFortressGenerator fortressGenerator;

    private NetherSpringFeature lavaSpringGenerator;
    private NetherSpringFeature hiddenLavaGenerator;
    private NetherFireFeature fireGenerator;
    private NetherGlowstoneFeature glowstoneGenerator;
    private NetherGlowstoneFeature extraGlowstoneGenerator;
    private MushroomGenerator brownMushroomGenerator;
    private MushroomGenerator redMushroomGenerator;
    private OreVeinGenerator quartzGenerator;

    private NetherCaveGenerator caveGenerator;

    /**
     * lowerNoise and upperNoise give the two density extremes that mainNoise blends between in
     * generateNoise.
     */
    private NoiseGeneratorOctaves lowerNoise;
    private NoiseGeneratorOctaves upperNoise;
    private NoiseGeneratorOctaves mainNoise;
    /**
     * surfaceNoise is sampled twice per chunk in generateSurface with different coordinate
     * layouts, once for soul sand and once for gravel; depthNoise sets the filler depth.
     */
    private NoiseGeneratorOctaves surfaceNoise;
    private NoiseGeneratorOctaves depthNoise;

    /**
     * Sampled in generateNoise and stored in the buffer; public, unlike the other noise fields.
     */
    public NoiseGeneratorOctaves scaleNoise;
    public NoiseGeneratorOctaves detailNoise;

    @Override
    public String getName() {
        return "HellRandomLevelSource";
    }

    @Override
    public void initialize(WorldServer world, long seed, boolean enabled, String json) {
        this.world = world;

        this.fortressGenerator = new NetherFortressGenerator();

        this.lavaSpringGenerator = new NetherSpringFeature(Blocks.FLOWING_LAVA, false);
        this.hiddenLavaGenerator = new NetherSpringFeature(Blocks.FLOWING_LAVA, true);
        this.fireGenerator = new NetherFireFeature();
        this.glowstoneGenerator = new NetherGlowstoneFeature();
        this.extraGlowstoneGenerator = new NetherGlowstoneFeature();
        this.brownMushroomGenerator = new MushroomGenerator(Blocks.BROWN_MUSHROOM);
        this.redMushroomGenerator = new MushroomGenerator(Blocks.RED_MUSHROOM);
        this.quartzGenerator = new OreVeinGenerator(Blocks.QUARTZ_ORE.getBlockData(), 14, BlockPredicate.a(Blocks.NETHERRACK));
        this.caveGenerator = new NetherCaveGenerator();

        // All seven noise generators draw from this one Random in turn, so reordering these lines
        // changes the terrain produced for a seed.
        Random random = RandomUtil.createRandom(seed);
        this.lowerNoise = new NoiseGeneratorOctaves(random, 16);
        this.upperNoise = new NoiseGeneratorOctaves(random, 16);
        this.mainNoise = new NoiseGeneratorOctaves(random, 8);
        this.surfaceNoise = new NoiseGeneratorOctaves(random, 4);
        this.depthNoise = new NoiseGeneratorOctaves(random, 4);
        this.scaleNoise = new NoiseGeneratorOctaves(random, 10);
        this.detailNoise = new NoiseGeneratorOctaves(random, 16);

        world.b(63);
        this.fortressEnabled = enabled;
    }

    @Override
    public void generateChunk(ProtoChunk chunk) {
        int chunkX = chunk.getChunkX();
        int chunkZ = chunk.getChunkZ();

        // The multipliers are long literals, so the products are computed in long and cannot
        // overflow int; the value passed depends only on the chunk coordinates.
        Random random = RandomUtil.createRandom(chunkX * 341873128712L + chunkZ * 132897987541L);

        // Terrain, surface, caves and fortress all receive this one snapshot; the chunk only gets
        // the blocks at applySnapshot.
        ChunkSnapshot chunkSnapshot = new ChunkSnapshot();
        NoiseBuffer buffer = new NoiseBuffer();

        buffer.setRandom(random);

        // Order matters: generateSurface only reshapes blocks that are already netherrack, so it
        // must follow generateTerrain.
        this.generateTerrain(buffer, chunkX, chunkZ, chunkSnapshot);
        this.generateSurface(buffer, chunkX, chunkZ, chunkSnapshot);

        if (this.world.paperSpigotConfig.generateCaves) {
            this.caveGenerator.generate(null, world, chunkX, chunkZ, chunkSnapshot);
        }
        if (this.fortressEnabled && this.world.paperSpigotConfig.generateFortress) {
            this.fortressGenerator.generate(null, world, chunkX, chunkZ, chunkSnapshot);
        }

        // Requests a fresh 16 by 16 biome grid at block coordinates, passing null instead of an
        // array to reuse.
        BiomeBase[] biomeBlock = this.world.getWorldChunkManager().getBiomeBlock((BiomeBase[])null, chunkX * 16, chunkZ * 16, 16, 16);

        chunk.applySnapshot(chunkSnapshot, biomeBlock);
    }

    /**
     * Turns the 5 by 17 by 5 density grid into blocks. Each of the 4 by 4 by 16 cells covers 4 by
     * 8 by 4 blocks and is filled by trilinear interpolation of its eight corner samples, so the
     * chunk spans 16 by 128 by 16. A block becomes netherrack where density is positive, otherwise
     * lava below seaLevel, otherwise null.
     */
    public void generateTerrain(NoiseBuffer buffer, int chunkX, int chunkZ, ChunkSnapshot chunkSnapshot) {
        int level = 4;
        // For example, an F() of 64 gives seaLevel 33, so non-solid blocks in rows 0 to 32 become
        // lava.
        int seaLevel = this.world.F() / 2 + 1;

        int yMax = level + 1;
        int hMax = 17;
        int xMax = level + 1;

        // The noise origin is in cell units of four blocks, so neighbouring chunks sample the same
        // positions along their shared edge.
        this.generateNoise(buffer, chunkX * level, 0, chunkZ * level, yMax, hMax, xMax);

        double[] density = buffer.getDensityBuffer();

        for (int x = 0; x < level; x++) {
            for (int z = 0; z < level; z++) {
                for (int y = 0; y < 16; y++) {
                    double yLevel = 0.125D;

                    // The flat index is (xCell * xMax + zCell) * hMax + yCell, matching the order
                    // generateNoise fills the array; value01 is the x+1 corner and value10 the z+1
                    // corner.
                    double value00 = density[((x + 0) * xMax + z + 0) * hMax + y + 0];
                    double value10 = density[((x + 0) * xMax + z + 1) * hMax + y + 0];
                    double value01 = density[((x + 1) * xMax + z + 0) * hMax + y + 0];
                    double value11 = density[((x + 1) * xMax + z + 1) * hMax + y + 0];
                    // Per-row steps: 0.125 spreads the difference to the next vertical sample over
                    // the cell's 8 block rows.
                    double value002 = (density[((x + 0) * xMax + z + 0) * hMax + y + 1] - value00) * yLevel;
                    double value102 = (density[((x + 0) * xMax + z + 1) * hMax + y + 1] - value10) * yLevel;
                    double value012 = (density[((x + 1) * xMax + z + 0) * hMax + y + 1] - value01) * yLevel;
                    double value112 = (density[((x + 1) * xMax + z + 1) * hMax + y + 1] - value11) * yLevel;

                    for (int b = 0; b < 8; b++) {
                        double xLevel = 0.25D;
                        double u00 = value00;
                        double u01 = value10;
                        // du0 and du1 step the two z-edges along x in quarters across 4 block
                        // columns; u00 and u01 restart from the current row's corners on each b.
                        double du0 = (value01 - value00) * xLevel;
                        double du1 = (value11 - value10) * xLevel;

                        for (int sx = 0; sx < 4; sx++) {
                            double zLevel = 0.25D;
                            double v0 = u00;
                            // dv walks from the z edge to the z+1 edge in four steps.
                            double dv = (u01 - u00) * zLevel;

                            for (int sz = 0; sz < 4; sz++) {
                                IBlockData blockData = null;

                                // apply y level
                                if ((y * 8 + b) < seaLevel) {
                                    // The absolute block height is y * 8 + b.
                                    blockData = Blocks.LAVA.getBlockData();
                                }

                                // apply density
                                if (v0 > 0.0D) {
                                    // Checked second, so positive density overrides lava; where
                                    // neither test holds, blockData stays null and null is
                                    // written.
                                    blockData = Blocks.NETHERRACK.getBlockData();
                                }

                                // Each cell's 4 by 8 by 4 blocks are written exactly once: x is sx
                                // + x*4, height b + y*8, z sz + z*4.
                                chunkSnapshot.a(sx + x * 4, b + y * 8, sz + z * 4, blockData);

                                v0 += dv;
                            }

                            u00 += du0;
                            u01 += du1;
                        }

                        // Advancing all four corners by their per-row step moves to the next block
                        // row before the x and z walks restart.
                        value00 += value002;
                        value10 += value102;
                        value01 += value012;
                        value11 += value112;
                    }

                }
            }
        }
    }

    /**
     * Walks each of the 256 columns from y 127 down. It lays bedrock near the top and bottom and
     * replaces the top layers of each netherrack run with soul sand, gravel, lava or netherrack,
     * chosen by noise and by height near max. The buffer's Random adds jitter to every choice.
     */
    public void generateSurface(NoiseBuffer buffer, int chunkX, int chunkZ, ChunkSnapshot chunkSnapshot) {
        // max bounds the band where soul sand and gravel can surface (max - 4 to max + 1) and the
        // height below which an empty top turns to lava.
        int max = world.F() + 1;
        double scale = 0.03125D;

        double[] noise1 = this.surfaceNoise.a(null, chunkX * 16, chunkZ * 16, 0, 16, 16, 1, scale, scale, 1.0D);
        double[] noise2 = this.surfaceNoise.a(null, chunkX * 16, 109, chunkZ * 16, 16, 1, 16, scale, 1.0D, scale);
        double[] noise3 = this.depthNoise.a(null, chunkX * 16, chunkZ * 16, 0, 16, 16, 1, scale * 2.0D, scale * 2.0D, scale * 2.0D);

        Random random = buffer.getRandom();

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // A column gets soul sand or gravel when its noise plus up to 0.2 of jitter is
                // above zero; both flags can be set at once.
                int soulSand = noise1[x + z * 16] + random.nextDouble() * 0.2D > 0.0D ? 1 : 0;
                int gravel = noise2[x + z * 16] + random.nextDouble() * 0.2D > 0.0D ? 1 : 0;
                // The cast truncates toward zero: noise3 of -9 gives 0 plus under 0.25, which
                // becomes 0, a column with no surface layer; noise3 of 6 gives 5.
                int depth = (int)(noise3[x + z * 16] / 3.0D + 3.0D + random.nextDouble() * 0.25D);

                // fillDepth is -1 while scanning open space; otherwise it counts how many more
                // filling blocks remain under the current surface.
                int fillDepth = -1;
                // top and filling are declared outside the y loop, so a surface that misses the
                // max band reuses whatever an earlier surface in the same column chose.
                IBlockData top = Blocks.NETHERRACK.getBlockData();
                IBlockData filling = Blocks.NETHERRACK.getBlockData();

                for (int y = 127; y >= 0; y--) {
                    // When not flat, each comparison draws a fresh value from 0 to 4 per y (the
                    // second only if the first passes), so bedrock spreads raggedly over y 123 to
                    // 127 and y 0 to 4; flat bedrock keeps only y 127 and y 0.
                    if (y < 127 - (this.world.paperSpigotConfig.generateFlatBedrock ? 0 : random.nextInt(5)) && y > (this.world.paperSpigotConfig.generateFlatBedrock ? 0 : random.nextInt(5))) {

                        // The snapshot is addressed with the loop's z in the first position and x
                        // in the third.
                        IBlockData blockData = chunkSnapshot.a(z, y, x);

                        if (blockData.getBlock() == null || blockData.getBlock().getMaterial() == Material.AIR) {
                            // Open space ends the current surface, so the next netherrack below
                            // starts a new one, such as a cavern floor.
                            fillDepth = -1;
                        } else if (blockData.getBlock() == Blocks.NETHERRACK) {

                            // This is the first netherrack after open space or at the column top,
                            // so the surface blocks are chosen here.
                            if (fillDepth == -1) {
                                if (depth <= 0) {
                                    top = null;
                                    filling = Blocks.NETHERRACK.getBlockData();
                                } else if (y >= max - 4 && y <= max + 1) {
                                    top = Blocks.NETHERRACK.getBlockData();
                                    filling = Blocks.NETHERRACK.getBlockData();

                                    if (gravel != 0) {
                                        top = Blocks.GRAVEL.getBlockData();
                                        filling = Blocks.NETHERRACK.getBlockData();
                                    }
                                    if (soulSand != 0) {
                                        top = Blocks.SOUL_SAND.getBlockData();
                                        filling = Blocks.SOUL_SAND.getBlockData();
                                    }
                                }

                                // An empty top below max becomes lava; since top is only written
                                // at max - 1 or higher, that lava can land only at y = max - 1.
                                if (y < max && (top == null || top.getBlock().getMaterial() == Material.AIR)) {
                                    top = Blocks.LAVA.getBlockData();
                                }

                                // The surface block is placed next, then exactly depth filling
                                // blocks follow beneath it.
                                fillDepth = depth;

                                // Surfaces at or above max - 1 show the top block; lower ones get
                                // the filling block instead.
                                if (y >= max - 1) {
                                    chunkSnapshot.a(z, y, x, top);
                                } else {
                                    chunkSnapshot.a(z, y, x, filling);
                                }
                            } else if (fillDepth > 0) {
                                // Once fillDepth reaches 0, the rest of this netherrack run is
                                // left as is.
                                fillDepth--;
                                chunkSnapshot.a(z, y, x, filling);
                            }
                        }
                    } else {
                        chunkSnapshot.a(z, y, x, Blocks.BEDROCK.getBlockData());
                    }
                }
            }
        }
    }

    /**
     * Fills a grid of densities, here 5 by 5 by 17, where yMax counts x samples and xMax counts z
     * samples, with the index running fastest along h. Each sample blends lowerNoise and
     * upperNoise by mainNoise, subtracts a fixed height curve and fades toward -10 near the top.
     * All arrays are stored in the buffer, and generateTerrain reads the density one.
     */
    private void generateNoise(NoiseBuffer buffer, int x, int y, int z, int yMax, int hMax, int xMax) {
        double[] density = new double[yMax * hMax * xMax];
        double xLevel = 684.412D;
        double yLevel = 2053.236D;

        double[] scale = this.scaleNoise.a(null, x, y, z, yMax, 1, xMax, 1.0D, 0.0D, 1.0D);
        double[] depth = this.detailNoise.a(null, x, y, z, yMax, 1, xMax, 100.0D, 0.0D, 100.0D);
        // mainNoise uses much finer scales than the two extremes: 684.412 / 80 is about 8.56 and
        // 2053.236 / 60 about 34.22.
        double[] height = this.mainNoise.a(null, x, y, z, yMax, hMax, xMax, xLevel / 80.0D, yLevel / 60.0D, xLevel / 80.0D);
        double[] min = this.lowerNoise.a(null, x, y, z, yMax, hMax, xMax, xLevel, yLevel, xLevel);
        double[] max = this.upperNoise.a(null, x, y, z, yMax, hMax, xMax, xLevel, yLevel, xLevel);

        buffer.setDensityBuffer(density);
        buffer.setScaleBuffer(scale);
        buffer.setDetailBuffer(depth);
        buffer.setHeightBuffer(height);
        buffer.setMinBuffer(min);
        buffer.setMaxBuffer(max);

        int index = 0;
        double[] dh = new double[hMax];

        for (int h = 0; h < hMax; h++) {
            // The cosine runs three periods across hMax samples with amplitude 2.
            dh[h] = Math.cos(h * Math.PI * 6.0D / hMax) * 2.0D;
            double flatH = h;

            // hMax / 2 is the integer 8, so h 9 to 16 mirror to 7 down to 0, and flatH becomes the
            // distance to the nearer end.
            if (h > hMax / 2) {
                flatH = hMax - 1 - h;
            }

            // Within four samples of either end dh drops sharply. At h = 0 it subtracts 4^3 * 10 =
            // 640, giving 2 - 640 = -638; h = 1 subtracts 270 and h = 3 only 10. Since dh is later
            // subtracted from the density, the bottom becomes strongly solid.
            if (flatH < 4.0D) {
                flatH = 4.0D - flatH;
                dh[h] -= flatH * flatH * flatH * 10.0D;
            }
        }

        // One running index serves min, max, height and density because all four are walked in the
        // same flat order.
        for (int i1 = 0; i1 < yMax; i1++) {
            for (int i2 = 0; i2 < xMax; i2++) {
                double fadeBelow = 0.0D;

                for (int h = 0; h < hMax; h++) {
                    double hs = dh[h];
                    double min0 = min[index] / 512.0D;
                    double max0 = max[index] / 512.0D;
                    // blend maps mainNoise from -10..10 onto 0..1 and clamps outside it; for
                    // example, height 4 gives blend 0.7 and value min0 + 0.7 * (max0 - min0).
                    double blend = (height[index] / 10.0D + 1.0D) / 2.0D;

                    double value;
                    if (blend < 0.0D) {
                        value = min0;
                    } else if (blend > 1.0D) {
                        value = max0;
                    } else {
                        value = min0 + (max0 - min0) * blend;
                    }

                    value -= hs;

                    double fade;

                    // hMax - 4 is 13, so h 14, 15 and 16 blend toward -10 with weights 1/3, 2/3
                    // and 1, making the top sample exactly -10.
                    if (h > hMax - 4) {
                        fade = (h - (hMax - 4)) / 3.0F;
                        value = value * (1.0D - fade) + -10.0D * fade;
                    }

                    if (h < fadeBelow) {
                        fade = MathHelper.a((fadeBelow - h) / 4.0D, 0.0D, 1.0D);

                        value = value * (1.0D - fade) + -10.0D * fade;
                    }

                    density[index] = value;

                    index++;
                }
            }
        }
    }

    @Override
    public void populate(ChunkGenerationContext context) {
        this.fortressGenerator.generateStructures(context.getChunkData(), context.getRandom(), context.getChunkCoords());

        for (int i = 0; i < 8; i++) {
            // Spring heights range from 4 to 123.
            this.lavaSpringGenerator.generate(context.getChunkData(), context.getRandom(), context.getOrigin().a(context.getRandom().nextInt(16) + 8, context.getRandom().nextInt(120) + 4, context.getRandom().nextInt(16) + 8));
        }

        // The bound is recomputed at every check, with two draws each time giving a value from 1
        // to 10, so the fire count is not fixed when the loop starts.
        for (int i = 0; i < context.getRandom().nextInt(context.getRandom().nextInt(10) + 1) + 1; i++) {
            this.fireGenerator.generate(context.getChunkData(), context.getRandom(), context.getOrigin().a(context.getRandom().nextInt(16) + 8, context.getRandom().nextInt(120) + 4, context.getRandom().nextInt(16) + 8));
        }
        // Same shape without the +1, so the bound can be 0 and this pass may place no glowstone.
        for (int i = 0; i < context.getRandom().nextInt(context.getRandom().nextInt(10) + 1); i++) {
            this.glowstoneGenerator.generate(context.getChunkData(), context.getRandom(), context.getOrigin().a(context.getRandom().nextInt(16) + 8, context.getRandom().nextInt(120) + 4, context.getRandom().nextInt(16) + 8));
        }
        for (int i = 0; i < 10; i++) {
            // Ten fixed attempts over the full height, 0 to 127.
            this.extraGlowstoneGenerator.generate(context.getChunkData(), context.getRandom(), context.getOrigin().a(context.getRandom().nextInt(16) + 8, context.getRandom().nextInt(128), context.getRandom().nextInt(16) + 8));
        }

        // Each mushroom colour gets its own even chance.
        if (context.getRandom().nextBoolean()) {
            this.brownMushroomGenerator.generate(context.getChunkData(), context.getRandom(), context.getOrigin().a(context.getRandom().nextInt(16) + 8, context.getRandom().nextInt(128), context.getRandom().nextInt(16) + 8));
        }
        if (context.getRandom().nextBoolean()) {
            this.redMushroomGenerator.generate(context.getChunkData(), context.getRandom(), context.getOrigin().a(context.getRandom().nextInt(16) + 8, context.getRandom().nextInt(128), context.getRandom().nextInt(16) + 8));
        }

        for (int i = 0; i < 16; i++) {
            // Quartz heights range from 10 to 117, and x and z are 0 to 15 from the origin without
            // the 8-block offset.
            this.quartzGenerator.generate(context.getChunkData(), context.getRandom(), context.getOrigin().a(context.getRandom().nextInt(16), context.getRandom().nextInt(108) + 10, context.getRandom().nextInt(16)));
        }
        for (int i = 0; i < 16; i++) {
            this.hiddenLavaGenerator.generate(context.getChunkData(), context.getRandom(), context.getOrigin().a(context.getRandom().nextInt(16), context.getRandom().nextInt(108) + 10, context.getRandom().nextInt(16)));
        }
    }

    @Override
    public void initStructures(World world) {
        this.fortressGenerator.recreateStructures(world);
    }

    @Override
    public int getStructureId(int x, int z) {
        if (this.fortressGenerator.hasStructureAt(x, z)) {
            return this.fortressGenerator.getSpawnHeight();
        } else {
            return 2;
        }
    }

    @Override
    public List<BiomeBase.BiomeMeta> getMobsFor(EnumCreatureType enumcreaturetype, BlockPosition position) {
        // Monsters come from the fortress list when inside a fortress piece, or when inside
        // fortress bounds while standing on nether brick; every other case falls back to the
        // biome's list.
        if (enumcreaturetype == EnumCreatureType.MONSTER) {
            if (fortressGenerator.isInsideStructure(position)) {
                return fortressGenerator.getMobs();
            }

            if (fortressGenerator.isInStructureBounds(this.world, position) && this.world.getType(position.down()).getBlock() == Blocks.NETHER_BRICK) {
                return fortressGenerator.getMobs();
            }
        }

        BiomeBase biomeBase = world.getBiome(position);
        return biomeBase.getMobs(enumcreaturetype);
    }

    @Override
    public void generateStructureStarts(Chunk chunk, int x, int z) {
        // Same gate as generateChunk, but the fortress generator receives no snapshot here.
        if (this.fortressEnabled && this.world.paperSpigotConfig.generateFortress) {
            this.fortressGenerator.generate(null, this.world, x, z, null);
        }
    }

    /**
     * Per-chunk state created fresh in each generateChunk call; it carries the chunk's Random into
     * generateSurface and the density array from generateNoise to generateTerrain.
     */
    private static class NoiseBuffer {

        private Random random;

        /**
         * Holds 5 * 17 * 5 = 425 densities per chunk; generateNoise replaces the array on each
         * call rather than reusing it.
         */
        private double[] densityBuffer;
        private double[] heightBuffer;
        private double[] minBuffer;
        private double[] maxBuffer;
        private double[] scaleBuffer;
        private double[] detailBuffer;

        private double[] noiseBuffer8;
        private double[] noiseBuffer9;
        private double[] noiseBuffer10;

        public Random getRandom() {
            return random;
        }

        public double[] getDensityBuffer() {
            return densityBuffer;
        }

        public double[] getHeightBuffer() {
            return heightBuffer;
        }

        public double[] getMinBuffer() {
            return minBuffer;
        }

        public double[] getMaxBuffer() {
            return maxBuffer;
        }

        public double[] getScaleBuffer() {
            return scaleBuffer;
        }

        public double[] getDetailBuffer() {
            return detailBuffer;
        }

        public double[] getNoiseBuffer8() {
            return noiseBuffer8;
        }

        public double[] getNoiseBuffer9() {
            return noiseBuffer9;
        }

        public double[] getNoiseBuffer10() {
            return noiseBuffer10;
        }

        public void setRandom(Random random) {
            this.random = random;
        }

        public void setDensityBuffer(double[] densityBuffer) {
            this.densityBuffer = densityBuffer;
        }

        public void setHeightBuffer(double[] heightBuffer) {
            this.heightBuffer = heightBuffer;
        }

        public void setMinBuffer(double[] minBuffer) {
            this.minBuffer = minBuffer;
        }

        public void setMaxBuffer(double[] maxBuffer) {
            this.maxBuffer = maxBuffer;
        }

        public void setScaleBuffer(double[] scaleBuffer) {
            this.scaleBuffer = scaleBuffer;
        }

        public void setDetailBuffer(double[] detailBuffer) {
            this.detailBuffer = detailBuffer;
        }

        public void setNoiseBuffer8(double[] noiseBuffer8) {
            this.noiseBuffer8 = noiseBuffer8;
        }

        public void setNoiseBuffer9(double[] noiseBuffer9) {
            this.noiseBuffer9 = noiseBuffer9;
        }

        public void setNoiseBuffer10(double[] noiseBuffer10) {
            this.noiseBuffer10 = noiseBuffer10;
        }
    }

}
