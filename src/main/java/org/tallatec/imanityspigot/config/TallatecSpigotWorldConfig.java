/*
 * Describes the settings of one world as a YAML-backed configuration whose file lives at
 * tallatec/worlds/<worldName>.yml. The constructor hands the YamlConfiguration superclass that
 * path and a fixed header of prepended comments. Each private field carries a default value and,
 * usually, a @Comment that documents it, and nested static classes annotated @ConfigurationElement
 * group related settings into sections. postLoad rebuilds the item merge range map so its keys are
 * valid materials in lower case, which is the form getItemMergeRange(Material) looks up. Apart
 * from AntiXray.setEnabled, the members only expose values through getters, some of which hand out
 * the live collections.
 */
package org.tallatec.imanityspigot.config;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.beans.ConstructorProperties;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.tallatec.imanityspigot.API;
import org.tallatec.imanityspigot.config.region.WorldRegion;
import org.tallatec.imanityspigot.config.region.WorldRegionModification;
import dev.tallatec.knockback.api.config.annotation.Comment;
import dev.tallatec.knockback.api.config.annotation.ConfigurationElement;
import dev.tallatec.knockback.api.config.annotation.ElementType;
import dev.tallatec.knockback.api.config.annotation.NestedComment;
import dev.tallatec.knockback.api.config.yaml.YamlConfiguration;

@API
public class TallatecSpigotWorldConfig extends YamlConfiguration {

    /**
     * World name given to the constructor; it also forms the file name, so a name containing path
     * separators places the file in a subdirectory.
     */
    private final String worldName;
    /**
     * Same relative path as the one passed to the superclass, rebuilt separately in the
     * constructor so getPath can return it.
     */
    private final Path path;

    @Comment({
            "In vanilla arrow, it always has a randomness value being applied to it trajectory.",
            "Which could potentially break some experience in terms of combat.",
            "You can increase it for more randomness or set to 0 to completely disable it."
    })
    private float arrowTrajectoryRandomness = 1.0f;

    @Comment({
            "In vanilla fishing hook, it always has a randomness value being applied to it trajectory.",
            "Which could potentially break some experience in terms of combat.",
            "You can increase it for more randomness or set to 0 to completely disable it."
    })
    private float fishingHookTrajectoryRandomness = 1.0f;

    @Comment({
            "In vanilla enderpearl, it always has a randomness value being applied to it trajectory.",
            "Which could potentially break some experience in terms of combat.",
            "You can increase it for more randomness or set to 0 to completely disable it."
    })
    private float enderPearlTrajectoryRandomness = 1.0f;

    @Comment({
            "In vanilla potion, it always has a randomness value being applied to it trajectory.",
            "Which could potentially break some experience in terms of combat.",
            "You can increase it for more randomness or set to 0 to completely disable it."
    })
    private float potionTrajectoryRandomness = 1.0f;

    @Comment({
            "In vanilla snow ball, it always has a randomness value being applied to it trajectory.",
            "Which could potentially break some experience in terms of combat.",
            "You can increase it for more randomness or set to 0 to completely disable it."
    })
    private float snowBallTrajectoryRandomness = 1.0f;

    @Comment({
            "In vanilla egg, it always has a randomness value being applied to it trajectory.",
            "Which could potentially break some experience in terms of combat.",
            "You can increase it for more randomness or set to 0 to completely disable it."
    })
    private float eggTrajectoryRandomness = 1.0f;

    @Comment("Do you want to disable falling block physics?")
    private boolean disableFallingBlocksPhysics = false;

    @Comment("Should allowed generation of different types of stones? (Granite, Diorite, Andesite...)")
    private boolean differentVariantStoneGeneration = true;

    @Comment("Should cooldown hoppers when they are full?")
    private boolean cooldownHopperWhenFull = true;

    @Comment("Should unload chunks?")
    private boolean doChunkUnload = true;

    @Comment({
            "Should we do chunk autosave?",
            "This is different from the doChunkUnload option,",
            "If this is disabled, chunks can still be unloaded,",
            "But they won't be autosaved with a period of time."
    })
    private boolean doChunkAutosave = true;

    @Comment("Should we count any kind of entity for entity spawning limit?")
    private boolean countAllMobsForSpawning = false;

    @Comment({
            "How many chunk generates per tick are allowed?",
            "If you don't have Async Chunk enabled",
            "This will impact performance a lot",
            "",
            "Set to negative value for unlimited."
    })
    private int maxChunkGeneratePerTick = 10;

    /**
     * Stored as a double with no range check here; the 0-1 range in the comment above is not
     * enforced by this class.
     */
    @Comment({
            "The rate to tick per chunk",
            "Value: 0-1"
    })
    private double chunkTickRate = 0.85;

    @Comment({
            "Should block operation be enabled?",
            "Block operation is a part of world ticking.",
            "It will randomly find tick-able blocks in each chunks to operate them.",
            "Such as leaves decay, fire spread, and grass spread etc are being worked in this section.",
            " ",
            "But at the same time it is very performance consuming.",
            "If your server doesn't need this vanilla behaviour, We highly suggest to disable it",
            "Especially for servers such as Practice, MiniGames... it is unnecessary."
    })
    private boolean blockOperation = true;

    @Comment({
            "The maximum line length of a sign",
            "If the line length is more than this value, it will be cut off.",
            "<=0 to disable the feature."
    })
    private int maxSignLineLength = 80;

    @Comment("Should we strip formatting from player's sign update?")
    private boolean signStripFormatting = true;

    @Comment({
            "We've re-enabled the auto save chunks cap that has been disabled by Spigot",
            "Which we think it's make sense to have it capped"
    })
    private int maxAutoSaveChunksPerTick = 24;

    @Comment("Prevent queueing auto save works when the amount of current queue is more than specific amount")
    private int maxQueuedSizeAutoSave = 60;

    @Comment({
            "The is the value to determine how long a chunk takes to tick may be higher then average in chunk analyzer",
            "Which might have the potential cause the server lag",
            "Unit is milli seconds",
            "(Chunk analyzer is a feature of Premium Plan, It's useless if you don't have the feature)"
    })
    private double potentialLagChunkTickTime = 2.0d;

    @Comment({
            "This section allow you to configure the MobStacker settings",
            "MobStacker is a feature that allow you to stack mobs together",
            "So that you can have less entities in the world and then better performance",
            "This is very useful for servers such as SkyBlock or Faction that run huge mob farms"
    })
    private MobStacker mobStacker = new MobStacker();

    /**
     * The ImmutableMap default is copied into a mutable HashMap. Its key starts in upper case, as
     * a user would write it, and is only lowered by postLoad.
     */
    @Comment({
            "The section that allow you to customize item merging range for specific types",
            "If there is no types specify here it will select the itemMerge range from spigot.yml"
    })
    private Map<String, Double> itemMergeRange = Maps.newHashMap(ImmutableMap.of(
            "CACTUS", 12.0
    ));

    @Comment({
            "The better alternative of Spigot's anti xray",
            "This is a feature that allow you to hide ores from players using xray",
            "This implementation will not cause any performance impact."
    })
    @NestedComment
    private AntiXray asyncAntiXray = new AntiXray();

    @Comment("Configurable options for the explosions")
    @NestedComment
    private Explosion explosion = new Explosion();

    @Comment({
            "Here you can toggle the generation of specific biomes",
            "This option is really powerful for custom world generation"
    })
    private Biomes biomes = new Biomes();

    @Comment("Configurable options for Sugarcane Generation")
    @NestedComment
    private SugarCane sugarCane = new SugarCane();

    @Comment("Configurable options for Cave Generation")
    @NestedComment
    private Caves caves = new Caves();

    @Comment({
            "Custom Block Ruleset",
            "The replacement of the old custom ores"
    })
    @NestedComment
    private CustomBlockRuleSet customBlockRuleSet = new CustomBlockRuleSet();

    /**
     * The default is an immutable single-element list holding one freshly constructed WorldRegion;
     * adding to it throws UnsupportedOperationException unless the list is replaced as a whole.
     */
    @Comment({
            "World Modification for region specifically",
            "x, z, and range unit is per-block",
            "Existing modification types:",
            "biomes - Change specific region to specific biome",
            "removeRivers - Remove Rivers from specific region",
            "removeLakes - Remove Water Lakes from specific region"
    })
    @ElementType(WorldRegion.class)
    private List<WorldRegion> regions = Collections.singletonList(new WorldRegion());

    /**
     * Creating the object only builds the path and header; nothing in this constructor reads or
     * writes the file itself.
     */
    public TallatecSpigotWorldConfig(String worldName) {
        // The path is relative, so it resolves against the process working directory, e.g. world
        // "lobby" gives tallatec/worlds/lobby.yml.
        super(new File("tallatec/worlds/" + worldName + ".yml").toPath(), YamlProperties.builder()
                .setPrependedComments(Arrays.asList(
                        "-------------------------------------------------------",
                        "Acme Studio \u00a9 2019 ~ 2024",
                        " ",
                        "Welcome to the world configuration of TallatecSpigot3! (" + worldName + ".yml)",
                        "As you can see, there's tons to configure. Some options may impact gameplay, so use",
                        "with caution, and make sure you know what each option does before configuring.",
                        "If you need help with the configuration or have any question related to TallatecSpigot,",
                        "join our discord. Happy Configuration!",
                        " ",
                        "Discord: https://chat.example/discord",
                        "-------------------------------------------------------"
                ))
                .build());

        // Assigned after super(...) because Java requires the superclass call first; the
        // superclass therefore cannot see these two fields during its own construction.
        this.worldName = worldName;
        // Built with the same expression as the superclass argument so both refer to one location.
        this.path = new File("tallatec/worlds/" + worldName + ".yml").toPath();
    }

    /**
     * Hook that rebuilds itemMergeRange. It must run before getItemMergeRange(Material) gives
     * useful results, because that method only matches lower-case keys.
     */
    @Override
    protected void postLoad() {
        // Drop entries that aren't materials and normalise keys to lower case
        final Map<String, Double> map = this.itemMergeRange;
        // The old map is kept in a local so it can be iterated while this field is replaced with
        // an empty map that receives the filtered entries.
        this.itemMergeRange = Maps.newHashMap();
        for (Map.Entry<String, Double> entry : map.entrySet()) {
            // Keys are upper-cased before the lookup, so "cactus", "Cactus" and "CACTUS" all
            // resolve to the same material name.
            if (Material.getMaterial(entry.getKey().toUpperCase()) == null) {
                // Invalid keys are reported on standard output and dropped, so a typo such as
                // "CACTUSS" leaves that material at the -1 fallback instead of failing the load.
                System.out.println(entry.getKey() + " is not a Material!");
                continue;
            }
            // Keys are stored in lower case. Two spellings of one material, e.g. "Cactus" and
            // "CACTUS", collapse into a single "cactus" entry, and the value that survives depends
            // on the HashMap iteration order.
            this.itemMergeRange.put(entry.getKey().toLowerCase(), entry.getValue());
        }
    }

    /**
     * Returns the per-material range or -1 when the material has no entry. For example, after
     * postLoad has turned "CACTUS" into "cactus", CACTUS gives 12.0 and STONE gives -1.
     */
    public double getItemMergeRange(Material material) {
        // Matching uses the enum name lowered, so an entry is only found once its key has been
        // lowered. Before postLoad, the default "CACTUS" key is not matched and the result is -1.
        return this.itemMergeRange.getOrDefault(material.name().toLowerCase(), -1D);
    }

    /**
     * Collects the regions that are enabled and also carry a modification of the given class. A
     * new list is built on every call, and it is empty when nothing matches.
     */
    public <T extends WorldRegionModification> Collection<WorldRegion> getRegionByModificationType(Class<T> type) {
        // Disabled regions are filtered out first, so getModificationByType is only asked of
        // enabled ones; the result keeps the configured order.
        return this.regions.stream().filter(WorldRegion::isEnabled).filter(region -> region.getModificationByType(type) != null).collect(Collectors.toList());
    }

    public String getWorldName() {
        return this.worldName;
    }

    public Path getPath() {
        return this.path;
    }

    public float getArrowTrajectoryRandomness() {
        return this.arrowTrajectoryRandomness;
    }

    public float getFishingHookTrajectoryRandomness() {
        return this.fishingHookTrajectoryRandomness;
    }

    public float getEnderPearlTrajectoryRandomness() {
        return this.enderPearlTrajectoryRandomness;
    }

    public float getPotionTrajectoryRandomness() {
        return this.potionTrajectoryRandomness;
    }

    public float getSnowBallTrajectoryRandomness() {
        return this.snowBallTrajectoryRandomness;
    }

    public float getEggTrajectoryRandomness() {
        return this.eggTrajectoryRandomness;
    }

    public boolean isDisableFallingBlocksPhysics() {
        return this.disableFallingBlocksPhysics;
    }

    public boolean isDifferentVariantStoneGeneration() {
        return this.differentVariantStoneGeneration;
    }

    public boolean isCooldownHopperWhenFull() {
        return this.cooldownHopperWhenFull;
    }

    public boolean isDoChunkUnload() {
        return this.doChunkUnload;
    }

    public boolean isDoChunkAutosave() {
        return this.doChunkAutosave;
    }

    public boolean isCountAllMobsForSpawning() {
        return this.countAllMobsForSpawning;
    }

    public int getMaxChunkGeneratePerTick() {
        return this.maxChunkGeneratePerTick;
    }

    public double getChunkTickRate() {
        return this.chunkTickRate;
    }

    public boolean isBlockOperation() {
        return this.blockOperation;
    }

    public int getMaxSignLineLength() {
        return this.maxSignLineLength;
    }

    public boolean isSignStripFormatting() {
        return this.signStripFormatting;
    }

    public int getMaxAutoSaveChunksPerTick() {
        return this.maxAutoSaveChunksPerTick;
    }

    public int getMaxQueuedSizeAutoSave() {
        return this.maxQueuedSizeAutoSave;
    }

    public double getPotentialLagChunkTickTime() {
        return this.potentialLagChunkTickTime;
    }

    public MobStacker getMobStacker() {
        return this.mobStacker;
    }

    /**
     * Returns the live map, so changes made by callers are seen by getItemMergeRange; after
     * postLoad its keys are lower case.
     */
    public Map<String, Double> getItemMergeRange() {
        return this.itemMergeRange;
    }

    public AntiXray getAsyncAntiXray() {
        return this.asyncAntiXray;
    }

    public Explosion getExplosion() {
        return this.explosion;
    }

    public Biomes getBiomes() {
        return this.biomes;
    }

    public SugarCane getSugarCane() {
        return this.sugarCane;
    }

    public Caves getCaves() {
        return this.caves;
    }

    public CustomBlockRuleSet getCustomBlockRuleSet() {
        return this.customBlockRuleSet;
    }

    /**
     * Returns the list itself without copying and includes disabled regions, unlike
     * getRegionByModificationType.
     */
    public List<WorldRegion> getRegions() {
        return this.regions;
    }

    /**
     * Chooses how AntiXray treats blocks; the field AntiXray.mode holds the chosen value, with
     * HIDE_EXPOSED as its default.
     */
    public enum AntiXrayMode {
        HIDE_EXPOSED, REPLACE_ALL
    }

    /**
     * Pairs a material with a byte of extra data, defaulting to AIR with data 0.
     */
    @ConfigurationElement
    @API
    public static class BlockData {

        private Material material = Material.AIR;
        private byte data = 0;

        /**
         * Leaves data at 0, so new BlockData(Material.DIRT) is DIRT with data 0.
         */
        public BlockData(Material material) {
            this.material = material;
        }

        public Material getMaterial() {
            return this.material;
        }

        public byte getData() {
            return this.data;
        }

        public BlockData() {
        }

        @ConstructorProperties({"material", "data"})
        public BlockData(Material material, byte data) {
            this.material = material;
            this.data = data;
        }
    }

    /**
     * One generation rule for custom block placement; the meaning of each field is listed on
     * CustomBlockRuleSet.ruleset.
     */
    @ConfigurationElement
    @API
    public static class BlockGenerateRule {

        private BlockData blockData = new BlockData();
        /**
         * Defaults to STONE; only the seven-argument constructor can set it, so rules built with
         * the six-argument constructors always replace STONE.
         */
        private Material toReplace = Material.STONE;
        private double veinGenerateRate = 100D;
        private int maxSizePerVein = 8;
        private int veinsPerChunk = 1;
        private int minHeight = 1;
        private int maxHeight = 256;

        /**
         * Wraps the material in a BlockData with data 0 and keeps toReplace at its STONE default.
         */
        public BlockGenerateRule(Material material, double veinGenerateRate, int maxSizePerVein, int veinsPerChunk, int minHeight, int maxHeight) {
            this.blockData = new BlockData(material);
            this.veinGenerateRate = veinGenerateRate;
            this.maxSizePerVein = maxSizePerVein;
            this.veinsPerChunk = veinsPerChunk;
            this.minHeight = minHeight;
            this.maxHeight = maxHeight;
        }

        /**
         * Same as the material variant but accepts a data byte, which the default ruleset uses for
         * its three STONE entries.
         */
        public BlockGenerateRule(BlockData blockData, double veinGenerateRate, int maxSizePerVein, int veinsPerChunk, int minHeight, int maxHeight) {
            this.blockData = blockData;
            this.veinGenerateRate = veinGenerateRate;
            this.maxSizePerVein = maxSizePerVein;
            this.veinsPerChunk = veinsPerChunk;
            this.minHeight = minHeight;
            this.maxHeight = maxHeight;
        }

        public BlockData getBlockData() {
            return this.blockData;
        }

        public Material getToReplace() {
            return this.toReplace;
        }

        public double getVeinGenerateRate() {
            return this.veinGenerateRate;
        }

        public int getMaxSizePerVein() {
            return this.maxSizePerVein;
        }

        public int getVeinsPerChunk() {
            return this.veinsPerChunk;
        }

        public int getMinHeight() {
            return this.minHeight;
        }

        public int getMaxHeight() {
            return this.maxHeight;
        }

        public BlockGenerateRule() {
        }

        @ConstructorProperties({"blockData", "toReplace", "veinGenerateRate", "maxSizePerVein", "veinsPerChunk", "minHeight", "maxHeight"})
        public BlockGenerateRule(
                BlockData blockData,
                Material toReplace,
                double veinGenerateRate,
                int maxSizePerVein,
                int veinsPerChunk,
                int minHeight,
                int maxHeight) {
            this.blockData = blockData;
            this.toReplace = toReplace;
            this.veinGenerateRate = veinGenerateRate;
            this.maxSizePerVein = maxSizePerVein;
            this.veinsPerChunk = veinsPerChunk;
            this.minHeight = minHeight;
            this.maxHeight = maxHeight;
        }
    }

    /**
     * Holds the switch and the list of rules for custom block generation.
     */
    @ConfigurationElement
    @API
    public static class CustomBlockRuleSet {

        @Comment({
                "Should the world generation be using custom block ruleset?",
                "If this is enabled the server will ignore custom settings from vanilla minecraft."
        })
        private boolean enabled = true;

        public boolean isEnabled() {
            return this.enabled;
        }

        /**
         * The default list comes from Arrays.asList and is fixed-size: entries can be set but not
         * added or removed. It holds eleven rules, all with rate 100. The three STONE entries
         * differ only in their data byte and are capped at height 80; the diamond entry, for
         * example, allows veins of up to 8 blocks, 1 per chunk, between heights 0 and 16.
         */
        @ElementType(BlockGenerateRule.class)
        @Comment({
                "Ruleset",
                "blockData.material = The Material Type of the block",
                "toReplace = The target location must be this specific type in order to generate",
                "blockData.data = The Type Data of the Block",
                "veinGenerateRate = The Chance of a vein to generate",
                "maxSizePerVein = Max Block amount per vein",
                "veinsPerChunk = The amount of vein to generate per chunk",
                "minHeight = Minimum Y Level of the block to generate",
                "maxHeight = Maximum Y Level of the block to generate"
        })
        private List<BlockGenerateRule> ruleset = Arrays.asList(
                new BlockGenerateRule(Material.DIRT, 100, 33, 10, 0, 256),
                new BlockGenerateRule(Material.GRAVEL, 100, 33, 8, 0, 256),
                new BlockGenerateRule(new BlockData(Material.STONE, (byte) 1), 100, 33, 10, 0, 80),
                new BlockGenerateRule(new BlockData(Material.STONE, (byte) 3), 100, 33, 10, 0, 80),
                new BlockGenerateRule(new BlockData(Material.STONE, (byte) 5), 100, 33, 10, 0, 80),
                new BlockGenerateRule(Material.COAL_ORE, 100, 17, 20, 0, 128),
                new BlockGenerateRule(Material.IRON_ORE, 100, 9, 20, 0, 64),
                new BlockGenerateRule(Material.GOLD_ORE, 100, 9, 2, 0, 32),
                new BlockGenerateRule(Material.REDSTONE_ORE, 100, 8, 8, 0, 16),
                new BlockGenerateRule(Material.DIAMOND_ORE, 100, 8, 1, 0, 16),
                new BlockGenerateRule(Material.LAPIS_ORE, 100, 7, 1, 0, 32)
        );

        /**
         * Returns the stored list without copying.
         */
        public List<BlockGenerateRule> getRuleset() {
            return this.ruleset;
        }
    }

    /**
     * Cave settings are public fields with matching getters, so callers can read or change them
     * either way.
     */
    @ConfigurationElement
    @API
    public static class Caves {

        @Comment("The Rate for cave to generate")
        public int caveGenerateRate = 12;

        public int getCaveGenerateRate() {
            return this.caveGenerateRate;
        }

        @Comment("The Rate for Large Cave to generate")
        public int largeCaveGenerateRate = 20;

        public int getLargeCaveGenerateRate() {
            return this.largeCaveGenerateRate;
        }

        @Comment("The Minimum Height for cave to generate")
        public int caveMinHeight = 8;

        public int getCaveMinHeight() {
            return this.caveMinHeight;
        }

        @Comment("The Maximum Height for cave to generate")
        public int caveMaxHeight = 120;

        public int getCaveMaxHeight() {
            return this.caveMaxHeight;
        }
    }

    /**
     * Settings for sugar cane generation, with defaults of rate 10 and heights between 2 and 5.
     */
    @ConfigurationElement
    @API
    public static class SugarCane {

        @Comment("The Rate for sugarcane to generate")
        private int sugarCaneRate = 10;

        public int getSugarCaneRate() {
            return this.sugarCaneRate;
        }

        @Comment("The Minimum Height for sugarcane to generate")
        private int minHeight = 2;

        public int getMinHeight() {
            return this.minHeight;
        }

        @Comment("The Maximum Height for sugarcane to generate")
        private int maxHeight = 5;

        public int getMaxHeight() {
            return this.maxHeight;
        }
    }

    /**
     * Per-biome toggles, all defaulting to true. Simple biomes are single booleans, and biomes
     * with variants are nested objects with an enabled flag plus one or more variant flags.
     */
    @API
    @ConfigurationElement
    public static class Biomes {

        public boolean biomeOceans = true;

        public boolean biomePlains = true;

        public boolean biomeRoofedForest = true;

        public boolean biomeMushroomIsland = true;

        public boolean biomeSwampland = true;

        public Desert biomeDesert = new Desert();

        public ExtremeHills biomeExtremeHills = new ExtremeHills();

        public Forest biomeForest = new Forest();

        public Taiga biomeTaiga = new Taiga();

        public Jungle biomeJungle = new Jungle();

        public BirchForest biomeBirchForest = new BirchForest();

        public ColdTaiga biomeColdTaiga = new ColdTaiga();

        public MegaTaiga biomeMegaTaiga = new MegaTaiga();

        public Savanna biomeSavanna = new Savanna();

        public Mesa biomeMesa = new Mesa();

        public Ice biomeIce = new Ice();

        @API
        @ConfigurationElement
        public static class Desert {

            public boolean enabled = true;

            public boolean desertHills = true;
        }

        @API
        @ConfigurationElement
        public static class ExtremeHills {

            public boolean enabled = true;

            public boolean extremeHillsPlus = true;
        }

        @API
        @ConfigurationElement
        public static class Forest {

            public boolean enabled = true;

            public boolean forestHills = true;
        }

        @API
        @ConfigurationElement
        public static class Taiga {

            public boolean enabled = true;

            public boolean taigaHills = true;
        }

        @API
        @ConfigurationElement
        public static class Jungle {

            public boolean enabled = true;

            public boolean jungleHills = true;

        }

        @API
        @ConfigurationElement
        public static class BirchForest {

            public boolean enabled = true;

            public boolean birchForestHills = true;

        }

        @API
        @ConfigurationElement
        public static class ColdTaiga {

            public boolean enabled = true;

            public boolean coldTaigaHills = true;
        }

        @API
        @ConfigurationElement
        public static class MegaTaiga {

            public boolean enabled = true;

            public boolean megaTaigaHills = true;
        }

        @API
        @ConfigurationElement
        public static class Savanna {

            public boolean enabled = true;

            public boolean savannaPlateau = true;

        }

        @API
        @ConfigurationElement
        public static class Mesa {

            public boolean enabled = true;

            public boolean mesaPlateauF = true;

            public boolean mesaPlateau = true;

        }

        /**
         * Unlike its siblings, Ice has no enabled flag, only the two variant flags.
         */
        @API
        @ConfigurationElement
        public static class Ice {

            public boolean icePlains = true;

            public boolean iceMountains = true;

        }
    }

    @ConfigurationElement
    @API
    public static class MobStacker {

        private boolean enabled = false;

        private boolean onlyStackFromSpawner = false;

        /**
         * Declared as a double, so fractional radii are allowed; the default is 5.
         */
        private double stackRadius = 5D;

        private int maxStackAmount = 50;

        /**
         * Stored as a tick count; 100 ticks is five seconds at the standard 20 ticks per second.
         */
        private int ticksToStack = 100;

        /**
         * The names are stored as plain strings and are not checked against any entity type in
         * this class. The default list is fixed-size.
         */
        private List<String> ignoreEntityType = Arrays.asList(
                "HORSE",
                "VILLAGER",
                "WOLF"
        );

        public boolean isEnabled() {
            return this.enabled;
        }

        public boolean isOnlyStackFromSpawner() {
            return this.onlyStackFromSpawner;
        }

        public double getStackRadius() {
            return this.stackRadius;
        }

        public int getMaxStackAmount() {
            return this.maxStackAmount;
        }

        public int getTicksToStack() {
            return this.ticksToStack;
        }

        public List<String> getIgnoreEntityType() {
            return this.ignoreEntityType;
        }

        /**
         * Takes the list as given and assigns it directly, so later changes to the caller's list
         * show up here.
         */
        @ConstructorProperties({"enabled", "onlyStackFromSpawner", "stackRadius", "maxStackAmount", "ticksToStack", "ignoreEntityType"})
        public MobStacker(
                boolean enabled,
                boolean onlyStackFromSpawner,
                double stackRadius,
                int maxStackAmount,
                int ticksToStack,
                List<String> ignoreEntityType) {
            this.enabled = enabled;
            this.onlyStackFromSpawner = onlyStackFromSpawner;
            this.stackRadius = stackRadius;
            this.maxStackAmount = maxStackAmount;
            this.ticksToStack = ticksToStack;
            this.ignoreEntityType = ignoreEntityType;
        }

        public MobStacker() {
        }
    }

    /**
     * Two explosion toggles whose defaults, density check on and constant range off, are
     * documented on the fields.
     */
    @ConfigurationElement
    @API
    public static class Explosion {

        @Comment({
                "Should explosion check block density? (Vanilla behaviour)",
                "If you set this to false, explosion entity damage will completely ignore block density,",
                "Which means entity explosive damage will be consistent,",
                "No matter if players are behind an obsidian or not."
        })
        private boolean shouldCheckBlockDensity = true;

        @Comment({
                "Should explosion block destruction range be constant?",
                "Vanilla behaviour is that explosion block destruction range has a randomness value,",
                "Which could potentially break some experience in terms of combat."
        })
        private boolean constantExplosionRange = false;

        public boolean isShouldCheckBlockDensity() {
            return this.shouldCheckBlockDensity;
        }

        public boolean isConstantExplosionRange() {
            return this.constantExplosionRange;
        }

        /**
         * Parameter names line up with the field names for bean binding.
         */
        @ConstructorProperties({"shouldCheckBlockDensity", "constantExplosionRange"})
        public Explosion(boolean shouldCheckBlockDensity, boolean constantExplosionRange) {
            this.shouldCheckBlockDensity = shouldCheckBlockDensity;
            this.constantExplosionRange = constantExplosionRange;
        }

        public Explosion() {
        }
    }

    /**
     * Anti-xray settings. The block lists default to fixed-size lists from Arrays.asList and
     * Collections.singletonList.
     */
    @ConfigurationElement
    @API
    public static class AntiXray {

        @Comment({
                "Should enable async anti-xray?",
                "Note: This option will override the anti-xray option in spigot.yml."
        })
        private boolean enabled = true;

        /**
         * The count is read as given, with no lower bound enforced here, and defaults to 2.
         */
        @Comment("The amount of threads to use for anti xray.")
        private int threads = 2;

        @Comment({
                "The mode of the anti-xray.",
                "HIDE_EXPOSED - Will hide the exposed ores.",
                "REPLACE_ALL - Will replace all stone blocks with random ores."
        })
        private AntiXrayMode mode = AntiXrayMode.HIDE_EXPOSED;

        /**
         * Materials to hide. The default covers seven ores plus CHEST, and the element type
         * annotation tells the YAML layer to treat entries as Material values.
         */
        @ElementType(Material.class)
        private List<Material> hiddenBlocks = Arrays.asList(
                Material.COAL_ORE,
                Material.IRON_ORE,
                Material.GOLD_ORE,
                Material.REDSTONE_ORE,
                Material.DIAMOND_ORE,
                Material.LAPIS_ORE,
                Material.EMERALD_ORE,
                Material.CHEST
        );

        /**
         * Materials used as replacements. The default is a single STONE entry in an immutable
         * list.
         */
        @ElementType(Material.class)
        private List<Material> replacementBlocks = Collections.singletonList(
                Material.STONE
        );

        /**
         * An int with a default of 64 and no range check in this class.
         */
        @Comment("The maximum Y level for anti-xray to work.")
        private int maxY = 64;

        public boolean isEnabled() {
            return this.enabled;
        }

        public int getThreads() {
            return this.threads;
        }

        public AntiXrayMode getMode() {
            return this.mode;
        }

        public List<Material> getHiddenBlocks() {
            return this.hiddenBlocks;
        }

        public List<Material> getReplacementBlocks() {
            return this.replacementBlocks;
        }

        public int getMaxY() {
            return this.maxY;
        }

        /**
         * The only setter anywhere in this configuration, so code can switch anti-xray on or off
         * at runtime while every other value stays read-only through getters.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
