// Stand-in for the host's BiomeBase: a plain table of the overworld biomes with their 1.8 ids, names,
// temperatures and families, and the mutated variants (id + 128) the game has.
package net.minecraft.server.v1_8_R3;

public class BiomeBase {

    private static final BiomeBase[] BIOMES = new BiomeBase[256];

    public static final BiomeBase OCEAN = new BiomeBase(0, "Ocean", 0.5F, null);
    public static final BiomeBase PLAINS = new BiomeBase(1, "Plains", 0.8F, null);
    public static final BiomeBase DESERT = new BiomeBase(2, "Desert", 2.0F, null);
    public static final BiomeBase EXTREME_HILLS = new BiomeBase(3, "Extreme Hills", 0.2F, null);
    public static final BiomeBase FOREST = new BiomeBase(4, "Forest", 0.7F, null);
    public static final BiomeBase TAIGA = new BiomeBase(5, "Taiga", 0.25F, null);
    public static final BiomeBase SWAMPLAND = new BiomeBase(6, "Swampland", 0.8F, null);
    public static final BiomeBase RIVER = new BiomeBase(7, "River", 0.5F, null);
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

    public final int id;
    public final String name;
    public final float temperature;
    /** The first biome of this one's family (itself if it starts one). */
    private final BiomeBase family;

    protected BiomeBase(int id, String name, float temperature, BiomeBase family) {
        this.id = id;
        this.name = name;
        this.temperature = temperature;
        this.family = family == null ? this : family;
        BIOMES[id] = this;
    }

    /** The biome with this id, or null if the game has none. */
    public static BiomeBase getBiome(int id) {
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

    @Override
    public String toString() {
        return name + " (" + id + ")";
    }

    public enum EnumTemperature {
        OCEAN, COLD, MEDIUM, WARM
    }
}
