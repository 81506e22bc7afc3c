/*
 * Holds the server's tunable options as fields of one YAML-backed object, with nested groups for
 * cannons, projectiles, ender pearls, async chunk work, lighting, entity tracking, hit detection
 * and books. The constructor points the base YamlConfiguration at tallatec/config.yml with a
 * header block, calls loadAndSave(), and only then publishes itself through the static INSTANCE.
 * postLoad turns loaded values into runtime state: it pushes the lighting flag into
 * LightingSettings, sizes chunk-load threads when they are unset, clamps the durability
 * multiplier, copies the pearl block list into a set and warns when compression is not the
 * default. Other code reads options through getters that hand back the live fields and nested
 * objects, and a few setters change values in memory only.
 */
package org.tallatec.imanityspigot.config;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.tallatec.imanityspigot.API;
import org.tallatec.imanityspigot.biome.LightingSettings;
import dev.tallatec.knockback.api.config.annotation.Comment;
import dev.tallatec.knockback.api.config.annotation.ConfigurationElement;
import dev.tallatec.knockback.api.config.annotation.ElementType;
import dev.tallatec.knockback.api.config.annotation.NestedComment;
import dev.tallatec.knockback.api.config.yaml.YamlConfiguration;

@API
public class TallatecSpigotConfig extends YamlConfiguration {

    /**
     * Public, static and not final, so any code can read or overwrite it. The constructor assigns
     * it only after loadAndSave() returns, so code that runs while loading still sees the earlier
     * instance, or null on first start. Building a second config replaces it.
     */
    public static TallatecSpigotConfig INSTANCE;

    @Comment({
            "Should the server be in compatibility mode?",
            "This will disable some features / optimization that may cause issues with other plugins."
    })
    private boolean compatibilityMode = false;

    @Comment({
            "Automatically download and install spark profiler plugin?",
            "Spark: https://www.spigotmc.org/resources/spark.57242/"
    })
    private boolean autoDownloadSpark = true;

    @Comment({
            "Should tnt entities be hidden? (Just before they explode)",
            "This option can provide a significant FPS boost to your players."
    })
    private boolean hideTntEntities = false;

    // General stuff
    @Comment("Should allow the server to change the weather?")
    private boolean weatherChange = true;

    @Comment("Should let the server decay the leaves of the trees?")
    private boolean leavesDecay = true;

    @Comment("Should let cactus damage entities?")
    private boolean cactusDamage = true;

    @Comment("Should players hear the sounds of other players' footsteps?")
    private boolean footStepSound = true;

    @Comment("Should allow the server to apply fish velocity to the player? Due to the vanilla bug, the fish velocity is not applied to the player. but in some cases, the velocity can still be sent to the player.")
    private boolean shouldApplyFishVelocityToPlayer = false;

    @Comment({
            "Should allow the server to fix the mouse delay?",
            "By default minecraft has a weird desync for rotation between client and server,",
            "And it could affect some gameplay mechanics like fishing, bow shooting, pearling, potting etc.",
            "This fix will make sure the rotation of each action is always sync with the server."
    })
    private boolean mouseDelayFix = true;

    @Comment({
            "Should interact event fix be applied?",
            "There is a race condition where spigot interaction fire both right click block and right click air at the same time.",
            "Which could cause weird issue on plugin."
    })
    private boolean interactEventFix = true;

    @Comment({
            "Should allow the server to fix the ghost buckets?",
            "Ghost bucket was an issue where when you place a bucket of water/lava, it may land on unexpected location.",
            "Or sometimes client shows you placed a bucket of water/lava, but the server doesn't think so.",
            "This fix will make sure right clicking to always sync with the server."
    })
    private boolean ghostBucketFix = true;

    /**
     * Returned unchanged by getBucketUpdateRange(); postLoad applies no bound to it, so a negative
     * value from the file reaches callers as written.
     */
    @Comment({
            "The range of blocks to update when a player places a bucket of water/lava.",
            "This option is only useful when ghostBucketFix is enabled.",
            "This is a backup to ensure no ghost water/lava.",
            "You can disable it by either setting it to 0 or setting ghostBucketFix to false."
    })
    private int bucketUpdateRange = 2;

    @Comment({
            "Should the server to use improved method of hit detection?",
            "This will make the hit detection more accurate when calculating the hit between player to player."
    })
    private boolean improvedHitDetection = true;

    @Comment({
            "Should arrows ignore damage ticks?",
            "This will make the arrows deal damage instantly when it hits the entity,",
            "and it won't change damage ticks of the entity."
    })
    private boolean arrowIgnoreDamageTicks = false;

    @Comment({
            "Should allow the infinity water sources?",
            "Can be done by placing water sources in the corners of a 2x2x1 area",
            "By default this is possible in minecraft only with water"
    })
    private boolean infiniteWaterSource = true;

    @Comment({
            "Should allow the infinity lava sources?",
            "Can be done by placing lava sources in the corners of a 2x2x1 area",
            "By default this is not possible in minecraft (possible only with water)"
    })
    private boolean infiniteLavaSource = false;

    @Comment({
            "This option will completely skip item stack's nbt data from reading",
            "For the purpose to prevent packet crasher",
            "This may somehow cause inconsistent behaviour for some plugin/vanilla stuff",
            "If you had some issue related to item, try turning this option off."
    })
    private boolean dontReadItemNBTDataFromPackets = true;

    @Comment({
            "This option buffers the number of logins which will attempt to join the world per tick",
            "this attempts to reduce the impact that join floods has on the server"
    })
    private int maxLoginProcessPerTick = 3;

    /**
     * Stored as a double and clamped in postLoad: any negative value becomes 0, so -0.5 is read
     * back as 0, the value the text above describes as items never breaking. No upper bound is
     * applied, so 3.0 stays 3.0.
     */
    @Comment({
            "In 1.8 durability is much lower than previous versions (1.7)",
            "You can here modify the damages affected to durability of items",
            "This can be double with '.'",
            "Examples: ",
            "   - 1 will not change anything since the damages will be multiply by 1 (no change)",
            "   - Choosing a number under 1 will increase the durability of the items (reduces damage)",
            "   - ex: 1.6 will multiply the damages by 1.6, ex: durability damage original: 8 ==> 13",
            "   - Choosing a number above 1 will reduce the durability of the items (increases damage)",
            "   - ex: 0.5 will multiply the damages by 0.5, ex: durability damage original: 8 ==> 4",
            "   - 0 will make items never break.",
            "NOTE: ",
            "   - Minecraft durability is Integer, that means durability is impossible to have decimal",
            "   - So the result of damage will be rounded, for example:",
            "   - 8 x 1.3 = 10.4 ==> 10",
            "   - 8 x 0.6 = 4.8 ==> 5"
    })
    private double durabilityMultiplier = 1D;

    @Comment({
            "Force updating inventory / item slot to player",
            "whenever the final durability isn't the same as vanilla behaviour expected.",
            "It could caused by either durabilityMultiplier from the above or plugin changing the durability.",
            "While updating inventory itself is harmless, but minecraft client will stop any item action upon the update happens.",
            "For example eating food will be stopped, so if the player got damaged and the player is wearing armor,",
            "A durability update happens to the armor, it will cause the player's eating food action being cancelled,",
            "And the eating timer will reset, which is a bad behaviour for some servers."
    })
    private boolean forceDurabilityUpdating = true;

    @Comment({
            "Should hide the IP address of the players in the console?"
    })
    private boolean hideIPAddressInConsole = false;

    @Comment({
            "This option will remove the red screen & death animation when a player died",
            "Completely remove the delay when died.",
            "",
            "If you are using Via-Version for 1.9+ Compatibility",
            "You may want to disable the option 'use-new-deathmessages' in Via-Version config.yml",
            "Since that option added death screen manually, disable it will fix the problem",
    })
    private boolean instantRespawn = false;

    @Comment({
            "Use the old style enchanting from pre-1.7",
            "That has no lapis required, and enchanting level will randomly picked after refresh",
            "In 1.8+ client they will automatically receive lapis in enchanting table",
            "As a visual item in order for client to enchant without problems."
    })
    private boolean oldEnchanting = false;

    @Comment({
            "Should the AI of the entities be enabled?",
            "Set this to false will override every API usages (MobAIHandler & MobGoal)",
            "This option can be toggled in-game thanks to /mobai command from the spigot"
    })
    private boolean mobAI = true;

    @Comment({
            "In Minecraft 1.7 and 1.8",
            "Carpet block has different behaviour",
            "Which in 1.7 carpet is 0 height and 1.8 is 1/16 of block height",
            "This will enforce block to be zero height in any version.",
            "If you seen any false ban from anti-cheat related to carpet, try disabling it."
    })
    private boolean zeroHeightCarpets = true;

    @Comment({
            "Should Vanish Patch enabled?",
            "Vanish patch will made everything from hidden player to be invisible from the receive player's vision",
            "Including every potion, item, arrow and projectile shooting by the hidden player will not appear",
            "This feature is very useful for Practice Plugin that can work for 1 arena multiple matches.",
            " ",
            "IMPORTANT: Block break & place and Entity spawned by hidden player will still be visible"
    })
    private boolean vanishPatch = true;

    @Comment({
            "Should TCPNoDelay be enable?"
    })
    private boolean tcpNoDelay = true;

    @Comment({
            "Should entity collisions be enable?",
            "While disabling entity collision, that means collision detection on move to entity will be disabled",
            "So in this case, If you have a lot of entity in same region",
            "You will get significant performance boost"
    })
    private boolean entityCollisions = true;

    @Comment({
            "Should players need permission to tab the /version command? (Permission: bukkit.command.version.tab)"
    })
    private boolean permissionToTabVersion = true;

    @Comment({
            "Should enable Entity Movement Cache?",
            "Entity Movement Cache is the system that will cache entities movement data",
            "And re-use it if the movement information is exactly the same"
    })
    private boolean entityMovementCache = false;

    @Comment({
            "Support for https://timin.gs/",
            "timin.gs is a fork of aikar's timings",
            "It provides better UI and flexibility"
    })
    private boolean timinGsSupport = true;

    @Comment({
            "Ability to save player's information like health, hunger inventory etc",
            "By vanilla it's enabled",
            "If you disabled it everytime the player joined the server",
            "Server will see the player as fresh new player"
    })
    private boolean shouldSavePlayerData = true;

    @Comment({
            "Should Player Data Saving be Asynchronous?",
            "Player Data Saving was used to be in Main Thread",
            "Doing it in Asynchronous could save a little of performance."
    })
    private boolean asyncPlayerDataLoadingAndSaving = true;

    @Comment({
            "Should Player Data be cached in memory when it saved?",
            "If this option is enabled",
            "Server will have the ability to search data from cache when loading",
            "Reduce the time trying to search from file.",
    })
    private boolean cachingPlayerData = false;

    @Comment({
            "This option will use Panda Redstone algorithm by md_5",
            "Which is a heavy optimised version of vanilla redstone algorithm"
    })
    private boolean betterRedstoneAlgorithm = true;

    @Comment({
            "Light Random Algorithm is a much faster algorithm compare to old Java Random algorithm",
            "But while using it, It might break minecraft original seed generation",
            "Chunk generation seed will be different to vanilla"
    })
    private boolean lightRandomAlgorithm = true;

    /**
     * 51200 bytes is 50 × 1024, that is 50 KiB, roughly 1/41 of the 2097152 figure quoted above.
     * It is held as a long and returned as loaded by getNbtPacketLimit(), with no check that it is
     * positive.
     */
    @Comment({
            "What's the maximum possible NBT data can player send to the server?",
                    "Vanilla's limit used to be 2097152, which is 2MB",
                    "It's a significant amount where most of players wouldn't be able to sent",
                    "Unless they are using some hack client attempts to crash the server."
    })
    private long nbtPacketLimit = 51200L;

    @Comment({
            "By default in minecraft you can only send messages of 100 characters in chat",
            "But many modified clients allow you to send more.",
            "Enabling this option will allow clients to send messages with a 256 character limit instead of 100"
    })

    private boolean upTo256CharsInChat = false;

    @Comment({
            "In regular spigot 1.8 there is a 'bug' also called 'NoDelayFood'.",
            "This is caused when you eat and drop item at the same time which can cause unexpected things like",
            "Eating while sprinting or eating while doing nothing.",
            "Enabling this option will make this glitch not working anymore."
    })
    private boolean eatAndDropFix = false;

    @Comment({
            "Should the server be processing packets while sleeping?",
            "Normally packets are stacked into a queue",
            "And flush the queue at once at the starting of the tick.",
            "That means at maximum a packet can be delayed up to 50ms",
            "Which can be noticeable for competitive gameplay.",
            " ",
            "This will try to process packet whenever server is free to minimize the delay of packets.",
            "Disadvantage: this may cause higher cpu usage."
    })
    private boolean processPacketWhileSleeping = true;

    /**
     * Nested groups are built by their initialisers, so each getter returns a non-null object
     * carrying the group's own field defaults even before any file has been read.
     */
    @Comment("Here you can configure the optimizations about cannoning/tnt/explosions")
    @NestedComment
    private CannonOptimizations cannonOptimizations = new CannonOptimizations();

    /**
     * Holds two further groups, one for snowballs and one for eggs; reach them through
     * getProjectiles().
     */
    @Comment("Configurations about Projectiles Behaviours")
    @NestedComment
    private Projectiles projectiles = new Projectiles();

    /**
     * Besides its own flags, this group feeds postLoad, which copies its AntiGlitch block list
     * into pearlProhibitedPearlBlocks, and getTaliPearl() on this class reaches into it directly.
     */
    @Comment("Configurations about Ender Pearl Behaviours")
    @NestedComment
    private EnderPearl enderPearl = new EnderPearl();

    /**
     * ZLIB is the default and the only value postLoad accepts without printing a warning to
     * standard error; each of the other three constants triggers that warning on every load.
     */
    @Comment({
            "The Compression Type for Chunk Region files",
            "Existing types:",
            "GZIP - The very old compression type from very old minecraft, Slowest and not really recommended",
            "ZLIB - The latest compression library used by minecraft, The default compression library on 1.8, Not the best compression library but best compatibility for Minecraft World",
            "ZSTD - The new compression library, It's the best compression library but the world will only work with TallatecSpigot, Very recommended if you are building your server from ground up with TallatecSpigot",
            "NONE - No compression library, No compression time waste but the region file will be extremely big, VERY not recommended"
    })
    private CompressType compressType = CompressType.ZLIB;

    @Comment("Asynchronous Entity AI Path Searching")
    @NestedComment
    private AsyncPathSearching asyncPathSearching = new AsyncPathSearching();

    /**
     * The field name differs from its type. It is read through getAsyncChunkLoads(),
     * isAsyncChunkEnabled() and isAsyncChunkGeneration(), and postLoad writes back into its
     * chunkLoadThreads when that value is 0 or below.
     */
    @Comment({
            "Asynchronous Chunk Load and Terrain Generation",
            "Terrain Generation is the first stage of Minecraft Chunk Generation",
            "",
            "This option will completely separate load and generation off from main thread",
            "Provide Significant performance boost."
    })
    @NestedComment
    private AsyncChunkTerrainGeneration asyncChunkLoads = new AsyncChunkTerrainGeneration();

    /**
     * postLoad copies its enabled flag into the static LightingSettings.enabled. Flipping the flag
     * later through setEnabled changes only this object, not that static, until postLoad runs
     * again. Two getters, getAsyncLightingUpdates() and getAsyncLightUpdates(), both return this
     * same object.
     */
    @Comment({
            "Asynchronous Lighting Updates",
            "Minecraft always had a task to update lighting based on sky light or block light",
            "But when the task stack up, It could cause potential lag spikes",
            "By enabling Async Lighting would solve the issue",
            " ",
            "But Keep in mind, Async Lighting could cause entity not being spawned or not spawning correctly",
            "Since Lighting Update isn't forced to update instead it will update when it's ready and async task finished",
            "And before Lighting Update completed Minecraft wouldn't let the chunk spawn mobs naturally."
    })
    @NestedComment
    private AsyncLightingUpdate asyncLightUpdates = new AsyncLightingUpdate();

    /**
     * Starts enabled with two threads; unlike most groups its setters let both values change after
     * loading, and postLoad never checks the thread count.
     */
    @Comment("Asynchronous Chunk Unload")
    @NestedComment
    private AsyncChunkUnload asyncChunkUnload = new AsyncChunkUnload();

    /**
     * There is no shortcut getter on the outer class for this group's switch; callers go through
     * getParallelEntityTracking().
     */
    @Comment({
            "Parallel Entity Track Processing",
            "Entity Tracking is the way minecraft send entity data to players",
            "Letting Player's Client know each entity's location and their information",
            " ",
            "But by default, Entity Track was process with in Main Thread",
            "Which means when there is large amount of entity processing, It could cause the server lag",
            " ",
            "What we do now is we made it into a thread safe structure",
            "And when minecraft server called to do entity tracking update",
            "We will block the main thread and start assign work to each parallel threads",
            "This is be significant performance boost if you have large amount of entities."
    })
    @NestedComment
    private ParallelEntityTracking parallelEntityTracking = new ParallelEntityTracking();

    private transient Set<Material> pearlProhibitedPearlBlocks;

    /**
     * Off by default. Unlike the async chunk and path-searching groups, the outer class has no
     * shortcut for this group's switch.
     */
    @Comment({
            "EXPERIMENTAL FEATURES",
            " ",
            "Should we use server side hit detection?"
    })
    @NestedComment
    private ServerSideHitDetection serverSideHitDetection = new ServerSideHitDetection();

    @Comment(
            "The built-in book exploit crash"
    )
    @NestedComment
    private BookExploitPatch bookExploitPatch = new BookExploitPatch();

    /**
     * Returns the same field as getAsyncLightUpdates(), so either name reaches the one settings
     * object.
     */
    public AsyncLightingUpdate getAsyncLightingUpdates() {
        return asyncLightUpdates;
    }

    /**
     * The path is relative, so File resolves it against the JVM's working directory. The header
     * lines go to the base class through YamlProperties. If loadAndSave() throws, the constructor
     * exits before INSTANCE is assigned, which leaves any earlier instance in place.
     */
    public TallatecSpigotConfig() {
        super(new File("tallatec/config.yml").toPath(), YamlProperties.builder()
                .setPrependedComments(Arrays.asList(
                        "-------------------------------------------------------",
                        "Northwind Labs \u00a9 2019 ~ 2024",
                        " ",
                        "Welcome to the main configuration of TallatecSpigot3! (config.yml)",
                        "As you can see, there's tons to configure. Some options may impact gameplay, so use",
                        "with caution, and make sure you know what each option does before configuring.",
                        "If you need help with the configuration or have any question related to TallatecSpigot,",
                        "join our discord. Happy Configuration!",
                        " ",
                        "Discord: https://go.northwind.example/discord",
                        "-------------------------------------------------------"
                ))
                .build()
        );

        // Must come before the assignment below, so INSTANCE is only ever set to an object that
        // has already finished loading.
        this.loadAndSave();
        INSTANCE = this;
    }

    /**
     * Overrides the base class hook and derives runtime state from fields that loading has already
     * filled. Each step either writes to shared state or rewrites a field in place, so running it
     * twice gives the same result as running it once. Until it has run at least once,
     * getPearlProhibitedPearlBlocks() returns null.
     */
    @Override
    protected void postLoad() {
        // Takes a snapshot of the async-lighting flag into a static field, so lighting code can
        // read it without holding this object. Later changes to the nested flag are not mirrored.
        LightingSettings.enabled = this.asyncLightUpdates.enabled;
        // Replaces only values of 0 or below. The field's default is -1, so a config that never
        // sets the count always gets an auto-sized value here, while any positive value from the
        // file is kept as written.
        if (this.asyncChunkLoads.chunkLoadThreads <= 0) {
            // Math.min(int, double) widens the Integer to a double before comparing, and the cast
            // truncates toward zero. Integer.getInteger returns 8 when the paper.maxChunkThreads
            // system property is absent or not a number. With 4 cores, 4 × 1.5 = 6.0 and min(8,
            // 6.0) gives 6. With 3 cores, 4.5 truncates to 4. With 16 cores the product is 24.0,
            // so the cap of 8 wins.
            this.asyncChunkLoads.chunkLoadThreads = (int) Math.min(Integer.getInteger("paper.maxChunkThreads", 8), Runtime.getRuntime().availableProcessors() * 1.5D);
        }

        // Raises a negative multiplier to 0; zero and positive values pass unchanged.
        if (this.durabilityMultiplier < 0) {
            this.durabilityMultiplier = 0;
        }

        // Builds a fresh HashSet from the AntiGlitch list on each load, so duplicate materials
        // collapse into one entry and membership checks don't scan the list. Later edits to that
        // list don't reach this set until postLoad runs again, and a null list would make the
        // HashSet constructor throw a NullPointerException.
        this.pearlProhibitedPearlBlocks = new HashSet<>(this.getEnderPearl().getAntiGlitch().getProhibitedPearlBlocks());

        // Enum constants are singletons, so != reliably tells ZLIB apart from GZIP, ZSTD and NONE.
        // The message goes to System.err, not to any logger.
        if (this.compressType != CompressType.ZLIB) {
            System.err.println("The Server is current activating with " + this.compressType + " compression library, Which is not the default compression library, It may result to some issue while using this world with other spigot!");
        }

    }

    /**
     * Reports only the group's master switch and does not look at asyncChunkGeneration.
     */
    public boolean isAsyncChunkEnabled() {
        return this.asyncChunkLoads.enabled;
    }

    /**
     * True only when both flags are on. With enabled false and asyncChunkGeneration true the
     * result is false, so the generation flag has no effect on its own.
     */
    public boolean isAsyncChunkGeneration() {
        return this.asyncChunkLoads.enabled && this.asyncChunkLoads.asyncChunkGeneration;
    }

    /**
     * Reads the same flag as getAsyncPathSearching().isEnabled().
     */
    public boolean isAsyncPathSearchingEnabled() {
        return this.asyncPathSearching.enabled;
    }

    /**
     * A shortcut through enderPearl that returns the same object as
     * getEnderPearl().getTaliPearl().
     */
    public EnderPearl.TaliPearl getTaliPearl() {
        return this.enderPearl.getTaliPearl();
    }

    /**
     * Plain getters from here on return the fields as loaded, with no default or bound applied,
     * except durabilityMultiplier and the chunk-load thread count, which postLoad adjusts.
     */
    public boolean isCompatibilityMode() {
        return compatibilityMode;
    }

    public boolean isAutoDownloadSpark() {
        return autoDownloadSpark;
    }

    public boolean isHideTntEntities() {
        return hideTntEntities;
    }

    public boolean isWeatherChange() {
        return weatherChange;
    }

    public boolean isLeavesDecay() {
        return leavesDecay;
    }

    public boolean isCactusDamage() {
        return cactusDamage;
    }

    public boolean isFootStepSound() {
        return footStepSound;
    }

    public boolean isShouldApplyFishVelocityToPlayer() {
        return shouldApplyFishVelocityToPlayer;
    }

    public boolean isMouseDelayFix() {
        return mouseDelayFix;
    }

    public boolean isInteractEventFix() {
        return interactEventFix;
    }

    public boolean isGhostBucketFix() {
        return ghostBucketFix;
    }

    public int getBucketUpdateRange() {
        return bucketUpdateRange;
    }

    public boolean isImprovedHitDetection() {
        return improvedHitDetection;
    }

    public boolean isArrowIgnoreDamageTicks() {
        return arrowIgnoreDamageTicks;
    }

    public boolean isInfiniteWaterSource() {
        return infiniteWaterSource;
    }

    public boolean isInfiniteLavaSource() {
        return infiniteLavaSource;
    }

    public boolean isDontReadItemNBTDataFromPackets() {
        return dontReadItemNBTDataFromPackets;
    }

    public int getMaxLoginProcessPerTick() {
        return maxLoginProcessPerTick;
    }

    /**
     * Once postLoad has run, this is 0 or more, because negatives were raised to 0 there.
     */
    public double getDurabilityMultiplier() {
        return durabilityMultiplier;
    }

    public boolean isForceDurabilityUpdating() {
        return forceDurabilityUpdating;
    }

    public boolean isHideIPAddressInConsole() {
        return this.hideIPAddressInConsole;
    }
    public boolean isInstantRespawn() {
        return instantRespawn;
    }

    public boolean isOldEnchanting() {
        return oldEnchanting;
    }

    public boolean isMobAI() {
        return mobAI;
    }
    public boolean isZeroHeightCarpets() {
        return zeroHeightCarpets;
    }

    public boolean isVanishPatch() {
        return vanishPatch;
    }

    public boolean isTcpNoDelay() {
        return tcpNoDelay;
    }

    public boolean isEntityCollisions() {
        return entityCollisions;
    }

    public boolean isPermissionToTabVersion() {
        return permissionToTabVersion;
    }

    public boolean isEntityMovementCache() {
        return entityMovementCache;
    }

    public boolean isTiminGsSupport() { return timinGsSupport; }

    public boolean isShouldSavePlayerData() { return shouldSavePlayerData; }

    public boolean isAsyncPlayerDataLoadingAndSaving() { return asyncPlayerDataLoadingAndSaving; }

    public boolean isCachingPlayerData() { return cachingPlayerData; }

    public boolean isBetterRedstoneAlgorithm() {
        return betterRedstoneAlgorithm;
    }

    public boolean isLightRandomAlgorithm() {
        return lightRandomAlgorithm;
    }

    public long getNbtPacketLimit() {
        return nbtPacketLimit;
    }

    public boolean isUpTo256CharsInChat() {
        return upTo256CharsInChat;
    }

    public boolean isEatAndDropFix() {
        return eatAndDropFix;
    }

    public boolean isProcessPacketWhileSleeping() {
        return processPacketWhileSleeping;
    }

    /**
     * Returns the live nested object, so any change made through it is shared with every other
     * caller.
     */
    public CannonOptimizations getCannonOptimizations() {
        return cannonOptimizations;
    }

    public Projectiles getProjectiles() {
        return projectiles;
    }

    public EnderPearl getEnderPearl() {
        return enderPearl;
    }

    public CompressType getCompressType() {
        return compressType;
    }

    public AsyncPathSearching getAsyncPathSearching() {
        return asyncPathSearching;
    }

    public AsyncChunkTerrainGeneration getAsyncChunkLoads() {
        return asyncChunkLoads;
    }

    public AsyncLightingUpdate getAsyncLightUpdates() {
        return asyncLightUpdates;
    }

    public AsyncChunkUnload getAsyncChunkUnload() {
        return asyncChunkUnload;
    }

    public ParallelEntityTracking getParallelEntityTracking() {
        return parallelEntityTracking;
    }

    /**
     * Null until postLoad first runs. It returns the internal HashSet itself rather than a copy,
     * so a caller that adds or removes entries changes what every other caller sees, until the
     * next postLoad rebuilds the set.
     */
    public Set<Material> getPearlProhibitedPearlBlocks() {
        return this.pearlProhibitedPearlBlocks;
    }

    public ServerSideHitDetection getServerSideHitDetection() {
        return this.serverSideHitDetection;
    }

    public BookExploitPatch getBookExploitPatch() {
        return this.bookExploitPatch;
    }

    /**
     * Changes only the in-memory flag that isMobAI() returns. This method writes nothing to the
     * file, and postLoad does not read this flag.
     */
    public void setMobAI(boolean mobAI) {
        this.mobAI = mobAI;
    }

    /**
     * Groups a page-count cap and a size multiplier. Both getters return the loaded values with no
     * range check.
     */
    @API
    @ConfigurationElement
    public static class BookExploitPatch {

        @Comment("What's the maximum possible pages player can write?")
        private int maxBookPages = 2560;

        public int getMaxBookPages() {
            return maxBookPages;
        }

        @Comment("The multiplier for amount of bytes allowed to write per page")
        private double maxBookTotalSizeMultiplier = 0.98;

        public double getMaxBookTotalSizeMultiplier() {
            return maxBookTotalSizeMultiplier;
        }

    }

    /**
     * Off by default. reach is a float and lagPingOffset an int, and both are returned as loaded
     * with no bounds applied here.
     */
    @API
    @ConfigurationElement
    public static class ServerSideHitDetection {

        @Comment("Should server side hit detection be enabled?")
        private boolean enabled = false;

        public boolean isEnabled() {
            return enabled;
        }

        @Comment("How far can player reach to hit victims?")
        private float reach = 3;

        public float getReach() {
            return reach;
        }

        @Comment("The offset to rollback positions for ping difference")
        private int lagPingOffset = 100;

        public int getLagPingOffset() {
            return lagPingOffset;
        }

    }

    /**
     * postLoad checks only for ZLIB; the other constants each trigger its warning. The declaration
     * order fixes each constant's ordinal(), with GZIP at 0 and NONE at 3.
     */
    @API
    public enum CompressType {
        GZIP,
        ZLIB,
        ZSTD,
        NONE
    }

    /**
     * One of only two groups with setters, so its switch and thread count can change in memory
     * after loading. Nothing in postLoad checks threads, so a value of 0 is kept as given.
     */
    @API
    @ConfigurationElement
    public static class AsyncChunkUnload {

        @Comment({
                "Should enable async chunk unloading?",
                "This is the reimplementation of the vanilla FileIOThread,",
                "It moves every part of chunk encoding and writing off the main thread,",
                "And allows you to configure the amount of threads to use for this task."
        })
        private boolean enabled = true;

        @Comment("How much threads do you want for Chunk Unloading?")
        private int threads = 2;

        public boolean isEnabled() {return enabled;}

        public int getThreads() {return threads;}

        public void setEnabled(boolean enabled) {this.enabled = enabled;}

        public void setThreads(int threads) {this.threads = threads;}
    }

    /**
     * enabled has no initialiser, so it starts false, the Java default for boolean, until the file
     * says otherwise. postLoad mirrors it into LightingSettings.enabled, but setEnabled does not,
     * so a later call leaves that static value unchanged.
     */
    @API
    @ConfigurationElement
    public static class AsyncLightingUpdate {

        @Comment("Should enable async lighting updates?")
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * A read-only group holding a switch and a thread count, with defaults true and 4, no setters
     * and no bounds check.
     */
    @API
    @ConfigurationElement
    public static class ParallelEntityTracking {

        @Comment("Should enable Parallel Entity Tracking?")
        private boolean enabled = true;

        public boolean isEnabled() {return enabled;}

        @Comment("How much thread do you want for Entity Tracking?")
        private int entityTrackerThreads = 4;

        public int getEntityTrackerThreads() {return entityTrackerThreads;}
    }

    /**
     * The outer isAsyncPathSearchingEnabled() reads this group's enabled field directly, so the
     * two give the same value.
     */
    @API
    @ConfigurationElement
    public static class AsyncPathSearching {

        @Comment("Should enable Asynchronous Entity AI Path Searching?")
        private boolean enabled = true;

        public boolean isEnabled() {return enabled;}

        @Comment("How much threads do you want for Path Searching?")
        private int pathSearchThreads = 2;

        public int getPathSearchThreads() {return pathSearchThreads;}
    }

    /**
     * The only group that postLoad writes into. It assigns the private chunkLoadThreads from the
     * outer class, which Java allows because an enclosing class can reach the private members of
     * its nested classes.
     */
    @ConfigurationElement
    @API
    public static class AsyncChunkTerrainGeneration {

        @Comment("Should enable Asynchronous Chunk Load/Terrain Generation?")
        private boolean enabled = true;

        public boolean isEnabled() {return enabled;}

        @Comment("Should let Generation happen in Asynchronous?")
        private boolean asyncChunkGeneration = true;

        public boolean isAsyncChunkGeneration() {return asyncChunkGeneration;}

        @Comment("Should separate threads for chunk per world?")
        private boolean chunkGeneratePerWorld = true;

        public boolean isChunkGeneratePerWorld() {return chunkGeneratePerWorld;}

        /**
         * -1 marks the count as unset. postLoad replaces any value of 0 or less with an auto-sized
         * count, so after loading getChunkLoadThreads() returns at least 1, unless the
         * paper.maxChunkThreads property is itself set to 0 or below.
         */
        @Comment("How much threads do you want for Chunk Loading?")
        private int chunkLoadThreads = -1;

        public int getChunkLoadThreads() {return chunkLoadThreads;}

        @Comment({
                "How much threads do you want for Chunk Generating?",
                "THIS OPTION IS VERY EXPERIMENTAL."
        })
        private int chunkGenerateThreads = 2;

        public int getChunkGenerateThreads() {return chunkGenerateThreads;}

        @Comment({
                "Should we include the process of lighting calculation within async chunk generation?",
                "This option will made chunk generation much more stable",
                "But at the same time it will slow down generation speed",
                "This option will not affect server performance"
        })
        private boolean includingLighting = true;

        public boolean isIncludingLighting() {
            return includingLighting;
        }

        @Comment("The range in chunks around spawn to keep loaded")
        private int keepSpawnLoadedRange = 8;

        public int getKeepSpawnLoadedRange() {
            return keepSpawnLoadedRange;
        }

        @Comment("Should wait for chunks to load on start or bukkit world creating?")
        private boolean waitForChunks = true;

        public boolean isWaitForChunks() {
            return this.waitForChunks;
        }
    }

    /**
     * Holds three pass-through flags, the endermite flag and two sub-groups. The outer class
     * reaches into it twice: getTaliPearl() for the TaliPearl group and postLoad for the
     * AntiGlitch block list.
     */
    @ConfigurationElement
    @API
    public static class EnderPearl {

        @Comment("Should Ender Pearl have to ability to go through an opening Fence Gate?")
        private boolean throughFenceGate = false;

        public boolean isThroughFenceGate() {return throughFenceGate;}

        @Comment({
                "Should Ender Pearl have to ability to go through a Tripwire?",
                "Note that a Tripwire is not a Tripwire Hook.",
                "Tripwire is a string as block (string placed)."
        })
        private boolean throughTripwire = false;

        public boolean isThroughTripwire() {
            return throughTripwire;
        }

        @Comment("Should Ender Pearl have to ability to go through a Cobweb?")
        private boolean throughCobweb = false;

        public boolean isThroughCobweb() {
            return throughCobweb;
        }

        @Comment("Should Ender Pearl spawns Endermite?")
        private boolean spawnEndermite = false;

        public boolean isSpawnEndermite() {
            return spawnEndermite;
        }

        @Comment({
                "Tali Pearl is a kind of mechanism that you can pearl through blocks in certain situation ",
                "and move you to smooth position so you won't get stuck in blocks",
                "Example: https://www.youtube.com/watch?v=XX4-AzyxwTE"
        })
        @NestedComment
        private TaliPearl taliPearl = new TaliPearl();

        public TaliPearl getTaliPearl() {return taliPearl;}

        /**
         * Its prohibitedPearlBlocks list is the source of the outer class's
         * pearlProhibitedPearlBlocks set, rebuilt on each postLoad.
         */
        @Comment({
                "The AntiGlitch system for Ender Pearls",
                "It will cache valid position every tick Ender Pearl move",
                "And use the last cached valid position for teleportation."
        })
        @NestedComment
        private AntiGlitch antiGlitch = new AntiGlitch();

        public AntiGlitch getAntiGlitch() {
            return this.antiGlitch;
        }

        /**
         * Defaults leave the feature off, while still allowing slabs and stairs and listing two
         * extra materials.
         */
        @ConfigurationElement
        @API
        public static class TaliPearl {

            @Comment({
                    "Should tali pearl be enabled?"
            })
            private boolean enabled = false;

            public boolean isEnabled() {
                return enabled;
            }

            @Comment({
                    "Allow slabs to execute Tali Pearl behaviour"
            })
            private boolean slabCanThrough = true;

            public boolean isSlabCanThrough() {
                return slabCanThrough;
            }

            @Comment({
                    "Allow stairs to execute Tali Pearl behaviour"
            })
            private boolean stairsCanThrough = true;

            public boolean isStairsCanThrough() {
                return stairsCanThrough;
            }

            @Comment({
                    "Other Block types that are allowed to execute Tali Pearl behaviour"
            })
            @ElementType(Material.class)
            private List<Material> blockCanThrough = Arrays.asList(
                    Material.ENCHANTMENT_TABLE,
                    Material.ENDER_PORTAL_FRAME
            );

            public List<Material> getBlockCanThrough() {
                return blockCanThrough;
            }

            @Comment({
                    "This is a value to determine is Player attempting to perform tali pearl",
                    "The higher the value is, the more straight the pearl should be shoot"
            })
            private double horizontalMotionTali = 0.05D;

            public double getHorizontalMotionTali() {
                return horizontalMotionTali;
            }

        }

        /**
         * Its flags and list are read through plain getters, and postLoad also copies the list
         * into a HashSet on the outer class.
         */
        @ConfigurationElement
        @API
        public static class AntiGlitch {

            @Comment("Should Anti-Glitch be enabled?")
            private boolean enabled = false;

            public boolean isEnabled() {
                return this.enabled;
            }

            @Comment("Prevent Ender Pearl from Suffocating to blocks.")
            private boolean antiSuffocation = false;

            public boolean isAntiSuffocation() {
                return this.antiSuffocation;
            }

            /**
             * The default is a fixed-size Arrays.asList list. The getter returns this list itself,
             * and the outer getPearlProhibitedPearlBlocks() holds the same materials as a set,
             * built when postLoad last ran.
             */
            @Comment({
                    "If Pearl's current position is a part of prohibited pearl blocks",
                    "The position will not be determined as valid position."
            })
            @ElementType(Material.class)
            private List<Material> prohibitedPearlBlocks = Arrays.asList(
                    Material.FENCE,
                    Material.FENCE_GATE
            );

            public List<Material> getProhibitedPearlBlocks() {
                return this.prohibitedPearlBlocks;
            }

        }

    }

    /**
     * Two sub-groups, one for snowballs and one for eggs. Each has fence gate, tripwire and cobweb
     * flags, eggs add a hatching flag, and every one of them defaults to false.
     */
    @ConfigurationElement
    @API
    public static class Projectiles {

        @Comment("Configuration about Snowball projectile")
        @NestedComment
        private Snowball snowball = new Snowball();

        public Snowball getSnowball() {return snowball;}

        @Comment("Configuration about Egg projectile")
        @NestedComment
        private Egg egg = new Egg();

        public Egg getEgg() {return egg;}

        /**
         * Three pass-through flags, all false by default and returned as loaded. Note that the
         * first field is spelled snowBall and the others snowball.
         */
        @ConfigurationElement
        @API
        public static class Snowball {

            @Comment("Should Snowball have the ability to go through an opening Fence Gate?")
            private boolean snowBallThroughFenceGate = false;

            public boolean isSnowBallThroughFenceGate() {
                return snowBallThroughFenceGate;
            }

            @Comment({
                    "Should Snowball have the ability to go through a Tripwire?",
                    "Note that a Tripwire is not a Tripwire Hook.",
                    "Tripwire is a string as block (string placed)."
            })
            private boolean snowballThroughTripwire = false;

            public boolean isSnowballThroughTripwire() {
                return snowballThroughTripwire;
            }

            @Comment("Should Snowball have the ability to go through a Cobweb?")
            private boolean snowballThroughCobweb = false;

            public boolean isSnowballThroughCobweb() {
                return snowballThroughCobweb;
            }
        }

        /**
         * Same three pass-through flags as Snowball plus hatching, all false by default.
         */
        @ConfigurationElement
        @API
        public static class Egg {

            @Comment("Should Egg have the ability to go through an opening Fence Gate?")
            private boolean eggThroughFenceGate = false;

            public boolean isEggThroughFenceGate() {
                return eggThroughFenceGate;
            }

            @Comment({
                    "Should Egg have the ability to go through a Tripwire?",
                    "Note that a Tripwire is not a Tripwire Hook.",
                    "Tripwire is a string as block (string placed)."
            })
            private boolean eggThroughTripwire = false;

            public boolean isEggThroughTripwire() {
                return eggThroughTripwire;
            }

            @Comment("Should Egg have the ability to go through a Cobweb?")
            private boolean eggThroughCobweb = false;

            public boolean isEggThroughCobweb() {
                return eggThroughCobweb;
            }

            @Comment("Should Egg hatching when throw?")
            private boolean hatching = false;

            public boolean isHatching() {
                return hatching;
            }
        }

    }

    @API
    @ConfigurationElement
    @Comment({
            "Welcome to the Cannoning/TNT/Explosions Optimizations section!",
            "Here, you can configure behaviour of cannons and also customize the merging system of TNT entities.",
            " ",
            "NOTE: In world config you also have options that can help your server to have WAY better performances.",
            "NOTE: You also have an option in paper settings called optimize-explosions, we advise you to let it enabled.",
            " ",
            "AsyncExplosions! The Northwind Team worked hard to create a new addition for enterprise servers that need to handle a very large amount of explosions.",
            "AsyncExplosions is the first completely stable MultiThreaded explosion system for Spigot Forks and also contain an heavily optimized Explosion algorithm for even more performance boost...",
            "If you wish to obtain this addition or just need help configuring explosions on your server, join the support discord."
    })
    public static class CannonOptimizations {

        // The field's name starts with "is", and its getter has the same name; Java allows this
        // because fields and methods live in separate namespaces.
        @Comment({
                "Some complex cannons used by some players need some redstone blocks not to be destroyed when water flows over.",
                "This option makes some blocks (redstone, buttons etc...) resistant to water flow",
                "And unlocks many cannon possibilities for your players.",
                "Note: this do not offer performance boost to your server, this option just give more gameplay possibilities for cannoning."
        })
        private boolean isEssentialRedstoneWaterProof = false;

        public boolean isEssentialRedstoneWaterProof() {
            return this.isEssentialRedstoneWaterProof;
        }

        @Comment({
                "This section allow you to edit how the merging system work",
                "The merging system destroys the TNT entities considered 'useless' according to the configurable options below.",
                "This will allow the server to have to manage fewer entities and therefore to handle with better performance the explosions on the server.",
                "Note that editing a lot the default (options) values can in some cases, cause the most complex cannons to malfunction."
        })
        @NestedComment
        private Merge merge = new Merge();

        public Merge getMerge() {
            return this.merge;
        }

        // None of its three fields carries a @Comment. The defaults are off, 1.15 and 0.15, and
        // the getters return them as loaded with no bounds applied.
        @API
        @ConfigurationElement
        public static class Merge {

            private boolean enabled = false;

            public boolean isEnabled() {
                return this.enabled;
            }

            private double maxTime = 1.15;

            public double getMaxTime() {
                return this.maxTime;
            }

            private double size = 0.15;

            public double getSize() {
                return this.size;
            }

        }
    }
}
