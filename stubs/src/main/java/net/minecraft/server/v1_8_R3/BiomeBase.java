// Stand-in for the host's BiomeBase: a plain table of the biomes (the overworld's, Hell and The End) with their 1.8 ids, names,
// temperatures and families, and the mutated variants (id + 128) the game has; for the generator, each
// biome's terrain height and variation, surface blocks (and the plain surface builder), decoration
// counts, the project's trees by biome (and the host's own, which saplings grow into), the biomes' own
// decoration (desert wells, double flowers, boulders), grass, flowers and first animals (the same for all
// but the biomes named).
package net.minecraft.server.v1_8_R3;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.tallatec.imanityspigot.biome.AcaciaTreeFeature;
import org.tallatec.imanityspigot.biome.BigTreeGenerator;
import org.tallatec.imanityspigot.biome.BoulderFeature;
import org.tallatec.imanityspigot.biome.ChunkPopulator;
import org.tallatec.imanityspigot.biome.DesertWellGenerator;
import org.tallatec.imanityspigot.biome.DoubleFlowerFeature;
import org.tallatec.imanityspigot.biome.PineTreeFeature;
import org.tallatec.imanityspigot.biome.SmallTreeGenerator;
import org.tallatec.imanityspigot.biome.SpruceTreeFeature;
import org.tallatec.imanityspigot.biome.SwampTreeFeature;
import org.tallatec.imanityspigot.biome.TreeGenerator;
import org.tallatec.imanityspigot.chunk.ChunkCache;
import org.tallatec.imanityspigot.chunk.ChunkRegionModifier;

/**
 * Biomes register themselves by id in one shared table, and the static blocks then set terrain,
 * surface, decoration and animals per biome, copying them to each mutated id from its parent 128
 * below. Unlike the game, which gives most biomes their own subclass, this stub picks each biome's
 * behaviour by family checks and subclasses only jungles and mesas.
 */
public class BiomeBase {

    private static final BiomeBase[] BIOMES = new BiomeBase[256];
    protected static final TreeGenerator TREE = new SmallTreeGenerator(false);
    protected static final TreeGenerator BIG_TREE = new BigTreeGenerator(false);
    private static final TreeGenerator SWAMP_TREE = new SwampTreeFeature();
    private static final TreeGenerator PINE = new PineTreeFeature();
    private static final TreeGenerator SPRUCE = new SpruceTreeFeature(false);
    private static final TreeGenerator ACACIA = new AcaciaTreeFeature(false);
    private static final ChunkPopulator GRASS = new WorldGenGrass();
    /**
     * One animal list serves every biome that keeps animals in this stub. The game's base list
     * also has rabbits, and the game adds wolves in forests and taigas, horses in plains and
     * savannas, and ocelots in jungles.
     */
    private static final List<BiomeMeta> CREATURES = Arrays.asList(new BiomeMeta(EntitySheep.class, 12, 4, 4),
            new BiomeMeta(EntityPig.class, 10, 4, 4), new BiomeMeta(EntityChicken.class, 10, 4, 4), new BiomeMeta(EntityCow.class, 8, 4, 4));

    public static final BiomeBase OCEAN = new BiomeBase(0, "Ocean", 0.5F, null);
    public static final BiomeBase PLAINS = new BiomeBase(1, "Plains", 0.8F, null);
    public static final BiomeBase DESERT = new BiomeBase(2, "Desert", 2.0F, null);
    public static final BiomeBase EXTREME_HILLS = new BiomeBase(3, "Extreme Hills", 0.2F, null);
    public static final BiomeBase FOREST = new BiomeBase(4, "Forest", 0.7F, null);
    public static final BiomeBase TAIGA = new BiomeBase(5, "Taiga", 0.25F, null);
    public static final BiomeBase SWAMPLAND = new BiomeBase(6, "Swampland", 0.8F, null);
    public static final BiomeBase RIVER = new BiomeBase(7, "River", 0.5F, null);
    public static final BiomeBase HELL = new BiomeBase(8, "Hell", 2.0F, null);
    public static final BiomeBase SKY = new BiomeBase(9, "The End", 0.5F, null);
    public static final BiomeBase FROZEN_OCEAN = new BiomeBase(10, "FrozenOcean", 0.0F, OCEAN);
    public static final BiomeBase FROZEN_RIVER = new BiomeBase(11, "FrozenRiver", 0.0F, RIVER);
    public static final BiomeBase ICE_PLAINS = new BiomeBase(12, "Ice Plains", 0.0F, null);
    public static final BiomeBase ICE_MOUNTAINS = new BiomeBase(13, "Ice Mountains", 0.0F, ICE_PLAINS);
    public static final BiomeBase MUSHROOM_ISLAND = new BiomeBase(14, "MushroomIsland", 0.9F, null);
    public static final BiomeBase MUSHROOM_SHORE = new BiomeBase(15, "MushroomIslandShore", 0.9F, MUSHROOM_ISLAND);
    public static final BiomeBase BEACH = new BiomeBase(16, "Beach", 0.8F, null);
    public static final BiomeBase DESERT_HILLS = new BiomeBase(17, "DesertHills", 2.0F, DESERT);
    public static final BiomeBase FOREST_HILLS = new BiomeBase(18, "ForestHills", 0.7F, FOREST);
    public static final BiomeBase TAIGA_HILLS = new BiomeBase(19, "TaigaHills", 0.25F, TAIGA);
    public static final BiomeBase SMALL_MOUNTAINS = new BiomeBase(20, "Extreme Hills Edge", 0.2F, EXTREME_HILLS);
    public static final BiomeBase JUNGLE = new BiomeJungle(21, "Jungle", 0.95F, null);
    public static final BiomeBase JUNGLE_HILLS = new BiomeJungle(22, "JungleHills", 0.95F, JUNGLE);
    public static final BiomeBase JUNGLE_EDGE = new BiomeJungle(23, "JungleEdge", 0.95F, JUNGLE);
    public static final BiomeBase DEEP_OCEAN = new BiomeBase(24, "Deep Ocean", 0.5F, OCEAN);
    public static final BiomeBase STONE_BEACH = new BiomeBase(25, "Stone Beach", 0.2F, null);
    public static final BiomeBase COLD_BEACH = new BiomeBase(26, "Cold Beach", 0.05F, BEACH);
    public static final BiomeBase BIRCH_FOREST = new BiomeBase(27, "Birch Forest", 0.6F, FOREST);
    public static final BiomeBase BIRCH_FOREST_HILLS = new BiomeBase(28, "Birch Forest Hills", 0.6F, FOREST);
    public static final BiomeBase ROOFED_FOREST = new BiomeBase(29, "Roofed Forest", 0.7F, FOREST);
    public static final BiomeBase COLD_TAIGA = new BiomeBase(30, "Cold Taiga", -0.5F, TAIGA);
    public static final BiomeBase COLD_TAIGA_HILLS = new BiomeBase(31, "Cold Taiga Hills", -0.5F, TAIGA);
    public static final BiomeBase MEGA_TAIGA = new BiomeBase(32, "Mega Taiga", 0.3F, TAIGA);
    public static final BiomeBase MEGA_TAIGA_HILLS = new BiomeBase(33, "Mega Taiga Hills", 0.3F, TAIGA);
    public static final BiomeBase EXTREME_HILLS_PLUS = new BiomeBase(34, "Extreme Hills+", 0.2F, EXTREME_HILLS);
    public static final BiomeBase SAVANNA = new BiomeBase(35, "Savanna", 1.2F, null);
    public static final BiomeBase SAVANNA_PLATEAU = new BiomeBase(36, "Savanna Plateau", 1.0F, SAVANNA);
    public static final BiomeBase MESA = new BiomeMesa(37, "Mesa", 2.0F, null);
    public static final BiomeBase MESA_PLATEAU_F = new BiomeMesa(38, "Mesa Plateau F", 2.0F, MESA);
    public static final BiomeBase MESA_PLATEAU = new BiomeMesa(39, "Mesa Plateau", 2.0F, MESA);

    static {
        new BiomeBase(129, "Sunflower Plains", 0.8F, PLAINS);
        new BiomeBase(130, "Desert M", 2.0F, DESERT);
        new BiomeBase(131, "Extreme Hills M", 0.2F, EXTREME_HILLS);
        new BiomeBase(132, "Flower Forest", 0.7F, FOREST);
        new BiomeBase(133, "Taiga M", 0.25F, TAIGA);
        new BiomeBase(134, "Swampland M", 0.8F, SWAMPLAND);
        new BiomeBase(140, "Ice Plains Spikes", 0.0F, ICE_PLAINS);
        new BiomeJungle(149, "Jungle M", 0.95F, JUNGLE);
        new BiomeJungle(151, "JungleEdge M", 0.95F, JUNGLE);
        new BiomeBase(155, "Birch Forest M", 0.6F, FOREST);
        new BiomeBase(156, "Birch Forest Hills M", 0.6F, FOREST);
        new BiomeBase(157, "Roofed Forest M", 0.7F, FOREST);
        new BiomeBase(158, "Cold Taiga M", -0.5F, TAIGA);
        new BiomeBase(160, "Mega Spruce Taiga", 0.25F, TAIGA);
        new BiomeBase(161, "Redwood Taiga Hills M", 0.25F, TAIGA);
        new BiomeBase(162, "Extreme Hills+ M", 0.2F, EXTREME_HILLS);
        new BiomeBase(163, "Savanna M", 1.1F, SAVANNA);
        new BiomeBase(164, "Savanna Plateau M", 1.0F, SAVANNA);
        new BiomeMesa(165, "Mesa (Bryce)", 2.0F, MESA);
        new BiomeMesa(166, "Mesa Plateau F M", 2.0F, MESA);
        new BiomeMesa(167, "Mesa Plateau M", 2.0F, MESA);
    }

    static {
        terrain(-1.0F, 0.1F, OCEAN, FROZEN_OCEAN);
        terrain(-1.8F, 0.1F, DEEP_OCEAN);
        terrain(-0.5F, 0.0F, RIVER, FROZEN_RIVER);
        terrain(0.0F, 0.025F, BEACH, COLD_BEACH, MUSHROOM_SHORE);
        terrain(0.1F, 0.8F, STONE_BEACH);
        terrain(0.125F, 0.05F, PLAINS, DESERT, ICE_PLAINS, SAVANNA);
        terrain(-0.2F, 0.1F, SWAMPLAND);
        terrain(0.2F, 0.2F, TAIGA, COLD_TAIGA, MEGA_TAIGA);
        terrain(0.2F, 0.3F, MUSHROOM_ISLAND);
        terrain(0.45F, 0.3F, DESERT_HILLS, FOREST_HILLS, TAIGA_HILLS, JUNGLE_HILLS, BIRCH_FOREST_HILLS, COLD_TAIGA_HILLS, MEGA_TAIGA_HILLS, ICE_MOUNTAINS);
        terrain(0.8F, 0.3F, SMALL_MOUNTAINS);
        terrain(1.0F, 0.5F, EXTREME_HILLS, EXTREME_HILLS_PLUS);
        terrain(1.5F, 0.025F, SAVANNA_PLATEAU, MESA_PLATEAU_F, MESA_PLATEAU);
        surface(Blocks.SAND.getBlockData(), Blocks.SAND.getBlockData(), DESERT, DESERT_HILLS, BEACH, COLD_BEACH);
        surface(Blocks.MYCELIUM.getBlockData(), Blocks.DIRT.getBlockData(), MUSHROOM_ISLAND, MUSHROOM_SHORE);
        surface(Blocks.STONE.getBlockData(), Blocks.STONE.getBlockData(), STONE_BEACH);
        surface(Blocks.SAND.getBlockData().set(BlockSand.VARIANT, BlockSand.EnumSandVariant.RED_SAND), Blocks.HARDENED_CLAY.getBlockData(), MESA, MESA_PLATEAU_F, MESA_PLATEAU);
        decoration(-999, 4, 10, PLAINS, DESERT, DESERT_HILLS, BEACH, COLD_BEACH, STONE_BEACH, MESA, MESA_PLATEAU_F, MESA_PLATEAU);
        decoration(10, 2, 2, FOREST, FOREST_HILLS, BIRCH_FOREST, BIRCH_FOREST_HILLS, ROOFED_FOREST, TAIGA, TAIGA_HILLS, COLD_TAIGA, COLD_TAIGA_HILLS, MEGA_TAIGA, MEGA_TAIGA_HILLS);
        decoration(50, 4, 25, JUNGLE, JUNGLE_HILLS, JUNGLE_EDGE);
        decoration(1, 4, 20, SAVANNA, SAVANNA_PLATEAU);
        decoration(2, 1, 5, SWAMPLAND);
        decoration(-100, -100, -100, MUSHROOM_ISLAND, MUSHROOM_SHORE);
        for (BiomeBase biome : new BiomeBase[] {DESERT, DESERT_HILLS, MESA, MESA_PLATEAU_F, MESA_PLATEAU}) {
            biome.as.D = biome.l() == BiomeMesa.class ? 20 : 2;
            biome.as.F = biome.l() == BiomeMesa.class ? 3 : 50;
            biome.as.G = biome.l() == BiomeMesa.class ? 5 : 10;
        }
        SWAMPLAND.as.z = 4;
        SWAMPLAND.as.E = 8;
        SWAMPLAND.as.F = 10;
        MUSHROOM_ISLAND.as.E = 1;
        MUSHROOM_ISLAND.as.K = 1;
        for (BiomeBase biome : new BiomeBase[] {OCEAN, DEEP_OCEAN, FROZEN_OCEAN, RIVER, FROZEN_RIVER, BEACH, COLD_BEACH, STONE_BEACH,
                DESERT, DESERT_HILLS, MUSHROOM_ISLAND, MUSHROOM_SHORE, MESA, MESA_PLATEAU_F, MESA_PLATEAU, HELL, SKY}) {
            // Mushroom islands get no animals in this stub, unlike the game, which spawns
            // mooshrooms there.
            biome.creatures = Collections.emptyList();
        }
        for (int id = 128; id < 256; id++) {
            BiomeBase mutated = BIOMES[id];
            BiomeBase parent = BIOMES[id - 128];
            if (mutated != null && parent != null) {
                mutated.an = parent.an + 0.1F;
                mutated.ao = parent.ao + 0.2F;
                mutated.ak = parent.ak;
                mutated.al = parent.al;
                mutated.creatures = parent.creatures;
                mutated.as = parent.as;
            }
        }
    }

    public final int id;
    public final String name;
    public final float temperature;
    /** The first biome of this one's family (itself if it starts one). */
    private final BiomeBase family;
    /** Terrain base height and height variation. */
    public float an = 0.1F;
    public float ao = 0.2F;
    /** Surface: top block and the blocks below it. */
    public IBlockData ak = Blocks.GRASS.getBlockData();
    public IBlockData al = Blocks.DIRT.getBlockData();
    public BiomeDecorator as = new BiomeDecorator();
    private List<BiomeMeta> creatures = CREATURES;

    protected BiomeBase(int id, String name, float temperature, BiomeBase family) {
        this.id = id;
        this.name = name;
        this.temperature = temperature;
        this.family = family == null ? this : family;
        BIOMES[id] = this;
    }

    public static BiomeBase[] getBiomes() {
        return BIOMES;
    }

    /** The biome with this id, or null if the game has none. */
    public static BiomeBase getBiome(int id) {
        // An id outside 0 to 255 gives null in this stub, unlike the game, which logs a warning
        // and returns OCEAN.
        return id >= 0 && id < BIOMES.length ? BIOMES[id] : null;
    }

    /** The family's class. */
    public Class<? extends BiomeBase> l() {
        return family.getClass();
    }

    /** Whether it snows here. */
    public boolean j() {
        return temperature < 0.15F;
    }

    public EnumTemperature m() {
        if (family == OCEAN) {
            return EnumTemperature.OCEAN;
        }
        return temperature < 0.2F ? EnumTemperature.COLD : temperature < 1.0F ? EnumTemperature.MEDIUM : EnumTemperature.WARM;
    }

    /** Whether both are of one family. */
    public boolean a(BiomeBase other) {
        return other != null && family == other.family;
    }

    private static void terrain(float height, float variation, BiomeBase... biomes) {
        for (BiomeBase biome : biomes) {
            biome.an = height;
            biome.ao = variation;
        }
    }

    private static void surface(IBlockData top, IBlockData filler, BiomeBase... biomes) {
        for (BiomeBase biome : biomes) {
            biome.ak = top;
            biome.al = filler;
        }
    }

    private static void decoration(int trees, int flowers, int grass, BiomeBase... biomes) {
        for (BiomeBase biome : biomes) {
            biome.as.A = trees;
            biome.as.B = flowers;
            biome.as.C = grass;
        }
    }

    /** The temperature at a position: colder above sea level. */
    public float a(BlockPosition position) {
        // Above y 64 this stub lowers the temperature by height alone, unlike the game, which adds
        // a noise term to the height before scaling.
        return temperature - Math.max(0, position.getY() - 64) * 0.05F / 30.0F;
    }

    public List<BiomeMeta> getMobs(EnumCreatureType type) {
        // Every type but CREATURE gets an empty list in this stub, unlike the game, which also
        // lists monsters, water creatures and bats.
        return type == EnumCreatureType.CREATURE ? creatures : Collections.emptyList();
    }

    /** A flower for the position. */
    public BlockFlowers.EnumFlowerVarient a(Random random, BlockPosition position) {
        // Every biome picks from dandelion and poppy in this stub, unlike the game, where swamps
        // give blue orchids and plains and flower forests give other flowers too.
        return random.nextInt(3) > 0 ? BlockFlowers.EnumFlowerVarient.DANDELION : BlockFlowers.EnumFlowerVarient.POPPY;
    }

    /** A tree for the decoration: taiga spruces and pines, swamp oaks, savanna acacias, elsewhere oaks (one in ten a big one). */
    public TreeGenerator getTreeGenerator(Random random) {
        if (family == TAIGA) {
            return random.nextInt(3) == 0 ? PINE : SPRUCE;
        }
        if (family == SWAMPLAND) {
            return SWAMP_TREE;
        }
        if (family == SAVANNA && random.nextInt(5) > 0) {
            return ACACIA;
        }
        // Birch and roofed forests fall through to oaks in this stub, unlike the game, which grows
        // birches and dark oaks there. Mega taigas likewise get only the small spruces and pines
        // here, not the game's two by two trees.
        return random.nextInt(10) == 0 ? BIG_TREE : TREE;
    }

    /** The tree a sapling grows into here, of the host's own trees: swamp oaks, taiga spruces and pines, elsewhere oaks. */
    public WorldGenTreeAbstract getSaplingTree(Random random) {
        if (family == SWAMPLAND) {
            return new WorldGenSwampTree();
        }
        if (family == TAIGA) {
            return random.nextInt(3) == 0 ? new WorldGenTaiga1() : new WorldGenTaiga2(true);
        }
        return new WorldGenTrees(true);
    }

    public ChunkPopulator getGrassGenerator(Random random) {
        // All biomes get plain tall grass in this stub, unlike the game, where taigas and jungles
        // also give ferns.
        return GRASS;
    }

    /** Decoration of the biome's own before the common one: mossy boulders in mega taigas, double flowers in forests and sunflower plains. */
    public void prePopulate(ChunkCache cache, Random random, BlockPosition position) {
        if (this == MEGA_TAIGA || this == MEGA_TAIGA_HILLS) {
            for (int i = random.nextInt(3); i > 0; i--) {
                new BoulderFeature(Blocks.MOSSY_COBBLESTONE, 0).generate(cache, random, cache.getHighestBlockYAt(position.a(random.nextInt(16) + 8, 0, random.nextInt(16) + 8)));
            }
        }
        if (family == FOREST && random.nextInt(2) == 0 || id == 129) {
            DoubleFlowerFeature flowers = new DoubleFlowerFeature();
            flowers.setVariant(id == 129 ? BlockTallPlant.EnumTallFlowerVariants.SUNFLOWER
                    : new BlockTallPlant.EnumTallFlowerVariants[] {BlockTallPlant.EnumTallFlowerVariants.SYRINGA,
                    BlockTallPlant.EnumTallFlowerVariants.ROSE, BlockTallPlant.EnumTallFlowerVariants.PAEONIA}[random.nextInt(3)]);
            flowers.generate(cache, random, cache.getHighestBlockYAt(position.a(random.nextInt(16) + 8, 0, random.nextInt(16) + 8)));
        }
    }

    /** Decoration of the biome's own after the common one: now and then a well in deserts. */
    public void postPopulate(ChunkCache cache, Random random, BlockPosition position) {
        if (family == DESERT && random.nextInt(1000) == 0) {
            new DesertWellGenerator().generate(cache, random, cache.getHighestBlockYAt(position.a(random.nextInt(16) + 8, 0, random.nextInt(16) + 8)));
        }
    }

    /**
     * Builds the surface of one column of a generated chunk: bedrock at the bottom (up to y 4), and on
     * each stone face open to the air the top block and a few filler blocks below (as deep as the noise
     * says; under sand, sandstone), under water the filler, or gravel deeper than seven blocks. The
     * caller hands, for the block x, z, the biome of the chunk column (z, x): the column written is
     * (z & 15, x & 15).
     */
    public void a(World world, Random random, ChunkSnapshot snapshot, int x, int z, double noise, ChunkRegionModifier modifier) {
        int seaLevel = modifier.getSeaLevel(x, z, world.F());
        int depth = (int) (noise / 3.0D + 3.0D + random.nextDouble() * 0.25D);
        int left = -1;
        IBlockData filler = al;
        for (int y = 255; y >= 0; y--) {
            if (y <= random.nextInt(5)) {
                snapshot.a(z & 15, y, x & 15, Blocks.BEDROCK.getBlockData());
                continue;
            }
            Block block = snapshot.a(z & 15, y, x & 15).getBlock();
            if (block == Blocks.AIR) {
                left = -1;
            } else if (block == Blocks.STONE && left == -1) {
                left = Math.max(0, depth);
                filler = al;
                if (depth > 0) {
                    snapshot.a(z & 15, y, x & 15, y >= seaLevel - 1 ? ak : y < seaLevel - 7 - depth ? Blocks.GRAVEL.getBlockData() : al);
                }
            } else if (block == Blocks.STONE && left > 0) {
                left--;
                snapshot.a(z & 15, y, x & 15, filler);
                if (left == 0 && filler.getBlock() == Blocks.SAND) {
                    left = random.nextInt(4);
                    filler = Blocks.SANDSTONE.getBlockData();
                }
            }
        }
    }

    @Override
    public String toString() {
        return name + " (" + id + ")";
    }

    /** A kind of mob that spawns in a biome, with its weight and group size. */
    public static class BiomeMeta {

        public final Class<? extends EntityLiving> type;
        public final int weight;
        public final int min;
        public final int max;

        public BiomeMeta(Class<? extends EntityLiving> type, int weight, int min, int max) {
            this.type = type;
            this.weight = weight;
            this.min = min;
            this.max = max;
        }
    }

    public enum EnumTemperature {
        OCEAN, COLD, MEDIUM, WARM
    }
}
