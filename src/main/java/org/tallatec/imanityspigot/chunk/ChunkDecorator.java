/*
 * Decorates one chunk after its terrain exists. populate runs the biome's prePopulate hook, then
 * places veins from the context's rule list, then scatters surface features such as disks, trees,
 * plants, mushrooms and springs, and ends with the biome's postPopulate hook. DecorationContext
 * bundles the world, the shared Random, the chunk position, the ChunkCache and the biome, and
 * builds the vein rules from either the world's custom rule set or its generator options.
 * DecorationCounts copies per-feature counts out of a BiomeDecorator. Every placement draws from
 * the one context Random in a fixed order, so a given seed reproduces the same decoration.
 */
package org.tallatec.imanityspigot.chunk;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lombok.Getter;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.BiomeDecorator;
import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockFlowers;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.BlockPredicate;
import net.minecraft.server.v1_8_R3.BlockStone;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.CustomWorldSettingsFinal;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.Material;
import net.minecraft.server.v1_8_R3.World;

import org.bukkit.craftbukkit.v1_8_R3.util.CraftMagicNumbers;
import org.tallatec.imanityspigot.biome.CactusGenerator;
import org.tallatec.imanityspigot.biome.ChunkPopulator;
import org.tallatec.imanityspigot.biome.ClayGenerator;
import org.tallatec.imanityspigot.biome.DeadBushGenerator;
import org.tallatec.imanityspigot.biome.DiskGenerator;
import org.tallatec.imanityspigot.biome.FlowerFeature;
import org.tallatec.imanityspigot.biome.HugeMushroomFeature;
import org.tallatec.imanityspigot.biome.MushroomGenerator;
import org.tallatec.imanityspigot.biome.OreVeinGenerator;
import org.tallatec.imanityspigot.biome.PumpkinGenerator;
import org.tallatec.imanityspigot.biome.SpringFeature;
import org.tallatec.imanityspigot.biome.SugarCaneGenerator;
import org.tallatec.imanityspigot.biome.TreeGenerator;
import org.tallatec.imanityspigot.biome.WaterLilyFeature;
import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;
import org.tallatec.imanityspigot.util.RandomUtil;

/**
 * Subclasses such as EndChunkDecorator override populate and reuse generateBlockRules and the
 * nested context types.
 */
public class ChunkDecorator {

    /**
     * These generators are built once per decorator and reused for every chunk, while dead bushes,
     * pumpkins and springs get a new generator object on each use.
     */
    private final CactusGenerator cactusGen = new CactusGenerator();
    private final MushroomGenerator brownMushroomGen = new MushroomGenerator(Blocks.BROWN_MUSHROOM);
    private final MushroomGenerator redMushroomGen = new MushroomGenerator(Blocks.RED_MUSHROOM);
    private final WaterLilyFeature waterLilyGen = new WaterLilyFeature();
    /**
     * flowerGen starts as a dandelion, but populate reconfigures it with setFlower before each
     * placement, so its flower type is whatever the last call set.
     */
    private final FlowerFeature flowerGen = new FlowerFeature(Blocks.YELLOW_FLOWER, BlockFlowers.EnumFlowerVarient.DANDELION);
    private final HugeMushroomFeature hugeMushroomGen = new HugeMushroomFeature();
    private final ClayGenerator clayGen = new ClayGenerator(4);
    private final DiskGenerator sandGen = new DiskGenerator(Blocks.SAND, 7);
    private final DiskGenerator gravelGen = new DiskGenerator(Blocks.GRAVEL, 6);
    private final SugarCaneGenerator reedGen = new SugarCaneGenerator();

    /**
     * Sends every rule in the context's list through generateVeins in list order. The rules share
     * the context Random, so reordering the list changes where every later vein and feature lands.
     */
    public void generateBlockRules(DecorationContext context) {
        for (BlockRuledGenerator generator : context.getRuleGenerators()) {
            this.generateVeins(context, generator.getGenerator(), generator.getVeinCount(), generator.getMinHeight(), generator.getMaxHeight());
        }
    }

    /**
     * Order matters: prePopulate and the vein rules run before any surface feature, and
     * postPopulate runs last. Feature counts come from the decorator argument, not from the biome.
     */
    public void populate(DecorationContext context, BiomeDecorator decorator) {
        ChunkCache chunkData = context.getChunkData();
        Random random = context.getRandom();
        BlockPosition position = context.getPosition();
        BiomeBase biome = context.getBiome();

        // The counts are read once here, so every loop below uses the decorator's values as they
        // were on entry.
        DecorationCounts counts = new DecorationCounts(decorator);

        biome.prePopulate(chunkData, random, position);
        this.generateBlockRules(context);

        // These three ints are reused by all loops. From the tree loop onward, currentChunkX is
        // the loop index and currentChunkZ holds the X offset.
        int counter;
        int currentChunkX;
        int currentChunkZ;

        for (counter = 0; counter < counts.sandCount; counter++) {
            // Horizontal offsets are nextInt(16) + 8, that is 8 to 23 inclusive, on both axes.
            // Disks are placed at the position that getHighestSolidPosition returns for that spot.
            currentChunkX = random.nextInt(16) + 8;
            currentChunkZ = random.nextInt(16) + 8;
            this.sandGen.generate(chunkData, random, chunkData.getHighestSolidPosition(position.a(currentChunkX, 0, currentChunkZ)));
        }

        for (counter = 0; counter < counts.clayCount; counter++) {
            currentChunkX = random.nextInt(16) + 8;
            currentChunkZ = random.nextInt(16) + 8;
            this.clayGen.generate(chunkData, random, chunkData.getHighestSolidPosition(position.a(currentChunkX, 0, currentChunkZ)));
        }

        for (counter = 0; counter < counts.gravelCount; counter++) {
            currentChunkX = random.nextInt(16) + 8;
            currentChunkZ = random.nextInt(16) + 8;
            this.gravelGen.generate(chunkData, random, chunkData.getHighestSolidPosition(position.a(currentChunkX, 0, currentChunkZ)));
        }

        // Tree attempts equal treeCount, plus one extra attempt with a 1 in 10 chance. For
        // example, treeCount 3 gives 3 attempts, or 4 attempts one time in ten.
        counter = counts.treeCount;

        if (random.nextInt(10) == 0) {
            ++counter;
        }

        TreeGenerator treeGen;
        BlockPosition highest;

        for (currentChunkX = 0; currentChunkX < counter; ++currentChunkX) {
            currentChunkZ = random.nextInt(16) + 8;
            int offsetZ = random.nextInt(16) + 8;

            // The biome picks a tree generator on each attempt, and prepare() is called before
            // generate. decorate runs only when generate returns true, and it uses the same base
            // position.
            treeGen = biome.getTreeGenerator(random);
            treeGen.prepare();
            highest = chunkData.getHighestBlockYAt(position.a(currentChunkZ, 0, offsetZ));

            if (treeGen.generate(chunkData, random, highest)) {
                treeGen.decorate(chunkData, random, highest);
            }
        }

        for (currentChunkX = 0; currentChunkX < counts.hugeMushroomCount; ++currentChunkX) {
            currentChunkZ = random.nextInt(16) + 8;
            int offsetZ = random.nextInt(16) + 8;

            this.hugeMushroomGen.generate(chunkData, random, chunkData.getHighestBlockYAt(position.a(currentChunkZ, 0, offsetZ)));
        }

        for (currentChunkX = 0; currentChunkX < counts.flowerCount; ++currentChunkX) {
            currentChunkZ = random.nextInt(16) + 8;
            int offsetZ = random.nextInt(16) + 8;
            // A flower's height is drawn below the top block's Y plus 32. For example, a top block
            // at Y 64 gives maxY 96 and a Y from 0 to 95.
            int maxY = chunkData.getHighestBlockYAt(position.a(currentChunkZ, 0, offsetZ)).getY() + 32;

            // This maxY > 0 guard, repeated in later loops, keeps Random.nextInt from getting a
            // bound that is not positive, which would throw IllegalArgumentException.
            if (maxY > 0) {
                highest = position.a(currentChunkZ, random.nextInt(maxY), offsetZ);

                BlockFlowers.EnumFlowerVarient flowerVarient = biome.a(random, highest);
                BlockFlowers flowerBlock = flowerVarient.a().a();

                // A variant whose block has AIR material is skipped, so that attempt places
                // nothing.
                if (flowerBlock.getMaterial() != Material.AIR) {
                    this.flowerGen.setFlower(flowerBlock, flowerVarient);
                    this.flowerGen.generate(chunkData, random, highest);
                }
            }
        }

        for (currentChunkX = 0; currentChunkX < counts.grassCount; ++currentChunkX) {
            currentChunkZ = random.nextInt(16) + 8;
            int offsetZ = random.nextInt(16) + 8;
            // Grass, dead bush, lily, red mushroom, reed, pumpkin and cactus heights all use twice
            // the top block's Y as the bound. For example, top Y 70 gives a Y from 0 to 139.
            int maxY = chunkData.getHighestBlockYAt(position.a(currentChunkZ, 0, offsetZ)).getY() * 2;

            if (maxY > 0) {
                int y = random.nextInt(maxY);

                // A grass generator is requested from the biome on each attempt rather than kept
                // in a field.
                biome.getGrassGenerator(random).generate(chunkData, random, position.a(currentChunkZ, y, offsetZ));
            }
        }

        for (currentChunkX = 0; currentChunkX < counts.deadBushCount; ++currentChunkX) {
            currentChunkZ = random.nextInt(16) + 8;
            int offsetZ = random.nextInt(16) + 8;
            int maxY = chunkData.getHighestBlockYAt(position.a(currentChunkZ, 0, offsetZ)).getY() * 2;

            if (maxY > 0) {
                int y = random.nextInt(maxY);

                new DeadBushGenerator().generate(chunkData, random, position.a(currentChunkZ, y, offsetZ));
            }
        }

        for (currentChunkX = 0; currentChunkX < counts.waterLilyCount; ++currentChunkX) {
            currentChunkZ = random.nextInt(16) + 8;
            int offsetZ = random.nextInt(16) + 8;
            int maxY = chunkData.getHighestBlockYAt(position.a(currentChunkZ, 0, offsetZ)).getY() * 2;

            if (maxY > 0) {
                highest = position.a(currentChunkZ, random.nextInt(maxY), offsetZ);

                // Move down until the block below is no longer empty
                while (highest.getY() > 0) {
                    BlockPosition below = highest.down();

                    if (!chunkData.isEmpty(below)) {
                        break;
                    }

                    highest = below;
                }

                // The lily goes to the first position whose block below is not empty, or to Y 0 if
                // the descent never met such a block.
                this.waterLilyGen.generate(chunkData, random, highest);
            }
        }

        // Each attempt makes two independent rolls: 1 in 4 for a brown mushroom at the top block
        // position, and 1 in 8 for a red one at a random height.
        for (currentChunkX = 0; currentChunkX < counts.mushroomCount; ++currentChunkX) {
            BlockPosition mushroomPosition;

            if (random.nextInt(4) == 0) {
                currentChunkZ = random.nextInt(16) + 8;
                int offsetZ = random.nextInt(16) + 8;

                mushroomPosition = chunkData.getHighestBlockYAt(position.a(currentChunkZ, 0, offsetZ));
                this.brownMushroomGen.generate(chunkData, random, mushroomPosition);
            }

            if (random.nextInt(8) == 0) {
                currentChunkZ = random.nextInt(16) + 8;
                int offsetZ = random.nextInt(16) + 8;
                int maxY = chunkData.getHighestBlockYAt(position.a(currentChunkZ, 0, offsetZ)).getY() * 2;

                if (maxY > 0) {
                    int y = random.nextInt(maxY);

                    mushroomPosition = position.a(currentChunkZ, y, offsetZ);
                    this.redMushroomGen.generate(chunkData, random, mushroomPosition);
                }
            }
        }

        // After the counted loop, every chunk gets one more brown attempt (1 in 4) and one more
        // red attempt (1 in 8), both at random heights, even when mushroomCount is 0.
        if (random.nextInt(4) == 0) {
            currentChunkX = random.nextInt(16) + 8;
            currentChunkZ = random.nextInt(16) + 8;

            int maxY = chunkData.getHighestBlockYAt(position.a(currentChunkX, 0, currentChunkZ)).getY() * 2;

            if (maxY > 0) {
                int y = random.nextInt(maxY);

                this.brownMushroomGen.generate(chunkData, random, position.a(currentChunkX, y, currentChunkZ));
            }
        }

        if (random.nextInt(8) == 0) {
            currentChunkX = random.nextInt(16) + 8;
            currentChunkZ = random.nextInt(16) + 8;

            int maxY = chunkData.getHighestBlockYAt(position.a(currentChunkX, 0, currentChunkZ)).getY() * 2;

            if (maxY > 0) {
                int y = random.nextInt(maxY);

                this.redMushroomGen.generate(chunkData, random, position.a(currentChunkX, y, currentChunkZ));
            }
        }

        for (currentChunkX = 0; currentChunkX < counts.reedCount; ++currentChunkX) {
            currentChunkZ = random.nextInt(16) + 8;
            int offsetZ = random.nextInt(16) + 8;
            int maxY = chunkData.getHighestBlockYAt(position.a(currentChunkZ, 0, offsetZ)).getY() * 2;

            if (maxY > 0) {
                int y = random.nextInt(maxY);

                this.reedGen.generate(chunkData, random, position.a(currentChunkZ, y, offsetZ));
            }
        }

        // A second reed pass runs getSugarCaneRate() more attempts from the world's config, on top
        // of reedCount. The bound is re-read on each iteration.
        for (currentChunkX = 0; currentChunkX < context.getWorld().tallatecSpigotConfig.getSugarCane().getSugarCaneRate(); ++currentChunkX) {
            currentChunkZ = random.nextInt(16) + 8;
            int offsetZ = random.nextInt(16) + 8;
            int maxY = chunkData.getHighestBlockYAt(position.a(currentChunkZ, 0, offsetZ)).getY() * 2;

            if (maxY > 0) {
                int y = random.nextInt(maxY);

                this.reedGen.generate(chunkData, random, position.a(currentChunkZ, y, offsetZ));
            }
        }

        // Pumpkins get a single attempt per chunk with a 1 in 32 chance.
        if (random.nextInt(32) == 0) {
            currentChunkX = random.nextInt(16) + 8;
            currentChunkZ = random.nextInt(16) + 8;

            int maxY = chunkData.getHighestBlockYAt(position.a(currentChunkX, 0, currentChunkZ)).getY() * 2;

            if (maxY > 0) {
                int y = random.nextInt(maxY);

                (new PumpkinGenerator()).generate(chunkData, random, position.a(currentChunkX, y, currentChunkZ));
            }
        }

        for (currentChunkX = 0; currentChunkX < counts.cactusCount; ++currentChunkX) {
            currentChunkZ = random.nextInt(16) + 8;
            int offsetZ = random.nextInt(16) + 8;
            int maxY = chunkData.getHighestBlockYAt(position.a(currentChunkZ, 0, offsetZ)).getY() * 2;

            if (maxY > 0) {
                int y = random.nextInt(maxY);

                this.cactusGen.generate(chunkData, random, position.a(currentChunkZ, y, offsetZ));
            }
        }

        // Springs run only when the decorator's flag is set: 50 water attempts and then 20 lava
        // attempts per chunk.
        if (counts.springsEnabled) {
            int chance;

            for (currentChunkX = 0; currentChunkX < 50; ++currentChunkX) {
                currentChunkZ = random.nextInt(16) + 8;
                int offsetZ = random.nextInt(16) + 8;

                // chance is 8 to 255, and the water spring's Y is drawn below it, which gives Y 0
                // to 254.
                chance = random.nextInt(248) + 8;

                if (chance > 0) {
                    BlockPosition position5 = position.a(currentChunkZ, random.nextInt(chance), offsetZ);

                    (new SpringFeature(Blocks.FLOWING_WATER)).generate(chunkData, random, position5);
                }
            }

            for (currentChunkX = 0; currentChunkX < 20; ++currentChunkX) {
                currentChunkZ = random.nextInt(16) + 8;
                int offsetZ = random.nextInt(16) + 8;

                // Lava Y comes from three nested nextInt calls. The innermost gives 8 to 247, the
                // middle 8 to 254 and the outer 0 to 253. Each nesting shrinks the bound, so low
                // heights are far more likely than high ones.
                chance = random.nextInt(random.nextInt(random.nextInt(240) + 8) + 8);

                BlockPosition position5 = position.a(currentChunkZ, chance, offsetZ);

                (new SpringFeature(Blocks.FLOWING_LAVA)).generate(chunkData, random, position5);
            }
        }

        // Runs after all features, with the same Random, position and chunk data.
        biome.postPopulate(chunkData, random, position);
    }

    /**
     * Places veinCount veins. X and Z are offsets of 0 to 15 added to the context position, and Y
     * falls in [minY, maxY) once the range is normalized.
     */
    private void generateVeins(DecorationContext context, ChunkPopulator generator, int veinCount, int minY, int maxY) {
        // Normalize the height range so that maxY is strictly greater than minY
        if (maxY < minY) {
            // Reversed bounds are accepted. For example, min 40 and max 16 become 16..40, giving Y
            // 16 to 39.
            int temp = minY;
            minY = maxY;
            maxY = temp;
        } else if (maxY == minY) {
            // Equal bounds are widened by one so that nextInt gets a bound of 1. For example,
            // 10..10 becomes 10..11 (Y is always 10), and 255..255 becomes 254..255 (Y is always
            // 254).
            if (minY < 255) {
                maxY++;
            } else {
                minY--;
            }
        }

        for (int vein = 0; vein < veinCount; vein++) {
            // Unlike surface features, veins use nextInt(16) with no + 8. Java evaluates the
            // arguments left to right, so the draws happen in X, Y, Z order.
            BlockPosition position = context.getPosition().add(
                    context.getRandom().nextInt(16),
                    context.getRandom().nextInt(maxY - minY) + minY,
                    context.getRandom().nextInt(16));

            // Each generator gets the shared chunk data and Random, so its own draws also advance
            // the sequence for later rules.
            generator.generate(context.getChunkData(), context.getRandom(), position);
        }
    }

    /**
     * Holds the inputs for populate. The constructor also builds the vein rule list, so each new
     * context re-reads the world config and generator options.
     */
    @Getter
    public static class DecorationContext {
        private final World world;
        private final Random random;
        private final BlockPosition position;
        private final ChunkCache chunkData;
        private final BiomeBase biome;
        private final List<BlockRuledGenerator> ruleGenerators;

        public DecorationContext(World world, Random random, BlockPosition position, ChunkCache chunkData, BiomeBase biome) {
            this.world = world;
            this.random = random;
            this.position = position;
            this.chunkData = chunkData;
            this.biome = biome;
            CustomWorldSettingsFinal cwsf;
            // A null options string is replaced by an empty string before it reaches
            // CustomWorldSettings. cwsf is read only in the default-rules branch.
            String generatorOptions = world.getWorldData().getGeneratorOptions();

            if (generatorOptions != null) {
                cwsf = CustomWorldSettingsFinal.CustomWorldSettings.a(generatorOptions).b();
            } else {
                cwsf = CustomWorldSettingsFinal.CustomWorldSettings.a("").b();
            }

            this.ruleGenerators = new ArrayList<>();
            // With the custom rule set enabled, only its rules are used, and none of the default
            // dirt, gravel, stone or ore rules are added.
            if (world.tallatecSpigotConfig.getCustomBlockRuleSet().isEnabled()) {
                for (TallatecSpigotWorldConfig.BlockGenerateRule rule : world.tallatecSpigotConfig.getCustomBlockRuleSet().getRuleset()) {
                    // The block data string is parsed by RandomUtil.parseBlockData, and the block
                    // to replace is looked up from getToReplace. The predicate built from that
                    // block goes into OreVeinGenerator along with the vein size.
                    IBlockData data = RandomUtil.parseBlockData(rule.getBlockData());
                    Block block = CraftMagicNumbers.getBlock(rule.getToReplace());

                    OreVeinGenerator veinGenerator = new OreVeinGenerator(data, rule.getMaxSizePerVein(), BlockPredicate.a(block));
                    // The rate is treated as a percentage, so 25 becomes 0.25. The 100D divisor
                    // forces floating-point division.
                    veinGenerator.setChance(rule.getVeinGenerateRate() / 100D);

                    this.ruleGenerators.add(new BlockRuledGenerator(
                            veinGenerator,
                            rule.getVeinsPerChunk(),
                            rule.getMinHeight(),
                            rule.getMaxHeight()
                    ));
                }
            } else {
                // Each default rule takes its vein size, count and two height bounds from four
                // consecutive cwsf fields. The order of these adds sets the order of generation.
                this.ruleGenerators.add(new BlockRuledGenerator(new OreVeinGenerator(Blocks.DIRT.getBlockData(), cwsf.I), cwsf.J, cwsf.K, cwsf.L));
                this.ruleGenerators.add(new BlockRuledGenerator(new OreVeinGenerator(Blocks.GRAVEL.getBlockData(), cwsf.M), cwsf.N, cwsf.O, cwsf.P));
                // The granite, diorite and andesite rules are added only when the world config
                // enables different stone variants.
                if (world.tallatecSpigotConfig.isDifferentVariantStoneGeneration()) {
                    this.ruleGenerators.add(new BlockRuledGenerator(new OreVeinGenerator(Blocks.STONE.getBlockData().set(BlockStone.VARIANT, BlockStone.EnumStoneVariant.GRANITE), cwsf.Q), cwsf.R, cwsf.S, cwsf.T));
                    this.ruleGenerators.add(new BlockRuledGenerator(new OreVeinGenerator(Blocks.STONE.getBlockData().set(BlockStone.VARIANT, BlockStone.EnumStoneVariant.DIORITE), cwsf.U), cwsf.V, cwsf.W, cwsf.X));
                    this.ruleGenerators.add(new BlockRuledGenerator(new OreVeinGenerator(Blocks.STONE.getBlockData().set(BlockStone.VARIANT, BlockStone.EnumStoneVariant.ANDESITE), cwsf.Y), cwsf.Z, cwsf.aa, cwsf.ab));
                }
                this.ruleGenerators.add(new BlockRuledGenerator(new OreVeinGenerator(Blocks.COAL_ORE.getBlockData(), cwsf.ac), cwsf.ad, cwsf.ae, cwsf.af));
                this.ruleGenerators.add(new BlockRuledGenerator(new OreVeinGenerator(Blocks.IRON_ORE.getBlockData(), cwsf.ag), cwsf.ah, cwsf.ai, cwsf.aj));
                this.ruleGenerators.add(new BlockRuledGenerator(new OreVeinGenerator(Blocks.GOLD_ORE.getBlockData(), cwsf.ak), cwsf.al, cwsf.am, cwsf.an));
                this.ruleGenerators.add(new BlockRuledGenerator(new OreVeinGenerator(Blocks.REDSTONE_ORE.getBlockData(), cwsf.ao), cwsf.ap, cwsf.aq, cwsf.ar));
                this.ruleGenerators.add(new BlockRuledGenerator(new OreVeinGenerator(Blocks.DIAMOND_ORE.getBlockData(), cwsf.as), cwsf.at, cwsf.au, cwsf.av));
                // The lapis bounds are ay - az and ay + az, that is az on each side of ay. For
                // example, ay 16 and az 16 give 0..32.
                this.ruleGenerators.add(new BlockRuledGenerator(new OreVeinGenerator(Blocks.LAPIS_ORE.getBlockData(), cwsf.aw), cwsf.ax, cwsf.ay - cwsf.az, cwsf.ay + cwsf.az));
            }
        }
    }

    /**
     * Copies the spring flag and the feature counts from the BiomeDecorator's one-letter fields
     * into named fields. This constructor alone defines which field maps to which count.
     */
    private static class DecorationCounts {
        private final boolean springsEnabled;
        private final int cactusCount;
        private final int mushroomCount;
        private final int waterLilyCount;
        private final int deadBushCount;
        private final int flowerCount;
        private final int hugeMushroomCount;
        private final int clayCount;
        private final int sandCount;
        private final int gravelCount;
        private final int reedCount;
        private final int grassCount;
        private final int treeCount;

        public DecorationCounts(BiomeDecorator decorator) {
            this.springsEnabled = decorator.L;
            this.cactusCount = decorator.G;
            this.mushroomCount = decorator.E;
            this.waterLilyCount = decorator.z;
            this.deadBushCount = decorator.D;
            this.flowerCount = decorator.B;
            this.hugeMushroomCount = decorator.K;
            this.clayCount = decorator.J;
            this.sandCount = decorator.I;
            this.gravelCount = decorator.H;
            this.reedCount = decorator.F;
            this.grassCount = decorator.C;
            this.treeCount = decorator.A;
        }
    }
}
