/*
 * Exercises how the server's configuration classes map YAML files to fields, and each test starts
 * from an empty working directory. Written files must carry section comments at their nesting
 * level. Stored values must be converted to each field's type, while unknown keys are dropped and
 * unreadable values keep their defaults with a logged warning. Maps must keep their key order, and
 * lists of inline maps must become typed objects.
 */
package org.tallatec.imanityspigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.tallatec.imanityspigot.config.GhostPatcherConfig;
import org.tallatec.imanityspigot.config.TallatecSpigotConfig;
import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;
import org.tallatec.imanityspigot.config.region.WorldRegion;
import org.tallatec.imanityspigot.config.region.convert.WorldRegionModificationBiome;
import org.tallatec.imanityspigot.config.region.convert.WorldRegionModificationRemoveLakes;

/** The rules of the YAML configuration library, through the server's own configuration classes. */
class YamlConfigurationTest {

    @BeforeEach
    void cleanDirectory() throws Exception {
        // With no files present, every config class writes its defaults, which the first test
        // reads back.
        TestServer.cleanWorkingDirectory();
    }

    @Test
    void nestedSectionsGetTheirCommentsOnlyWithNestedComment() throws Exception {
        // Constructing the global config is enough to write tallatec/config.yml, while the world
        // config needs loadAndSave.
        new TallatecSpigotConfig();
        new TallatecSpigotWorldConfig("default").loadAndSave();
        String config = read("tallatec/config.yml");
        // Each expected fragment puts a section's comment lines right below its key at that
        // section's indent, two spaces per level: taliPearl sits at two spaces and its enabled
        // comment at four.
        assertTrue(config.contains("# Asynchronous Chunk Unload\nasyncChunkUnload:\n  # Should enable async chunk unloading?\n"));
        assertTrue(config.contains("cannonOptimizations:\n  # Welcome to the Cannoning/TNT/Explosions Optimizations section!\n"));
        assertTrue(config.contains("  taliPearl:\n    # Should tali pearl be enabled?\n    enabled: false\n"));
        assertTrue(config.contains("# Asynchronous Chunk Load and Terrain Generation\n# Terrain Generation is the first stage of Minecraft Chunk Generation\n#\n"));
        // The mobStacker section is expected with no comment lines between its key and its first
        // value.
        assertTrue(read("tallatec/worlds/default.yml").contains("\nmobStacker:\n  enabled: false\n"));
    }

    @Test
    void storedValuesAreConvertedToTheFieldTypesAndMissingOnesKeepTheirDefaults() throws Exception {
        // The file mixes convertible values, an unknown key, a non-numeric lagPingOffset and a
        // material list containing one invalid name.
        write("tallatec/config.yml", "nbtPacketLimit: 100\n"
                + "compressType: ZSTD\n"
                + "notAnOption: 1\n"
                + "serverSideHitDetection:\n  reach: 4\n  lagPingOffset: far\n"
                + "enderPearl:\n  antiGlitch:\n    prohibitedPearlBlocks: [CHEST]\n  taliPearl:\n    blockCanThrough: [CHEST, NOT_A_BLOCK]\n");
        TallatecSpigotConfig config = new TallatecSpigotConfig();
        // The stored int 100 is read into a long, and the int 4 for reach into a float that is
        // written back as 4.0.
        assertEquals(100L, config.getNbtPacketLimit());
        assertEquals(TallatecSpigotConfig.CompressType.ZSTD, config.getCompressType());
        assertEquals(4.0f, config.getServerSideHitDetection().getReach());
        // The text far cannot become a number, so lagPingOffset keeps 100; enabled is absent from
        // the file and stays false.
        assertEquals(100, config.getServerSideHitDetection().getLagPingOffset());
        assertFalse(config.getServerSideHitDetection().isEnabled());
        assertEquals(Set.of(Material.CHEST), config.getPearlProhibitedPearlBlocks());
        // One unknown name rejects the whole list, which keeps its two defaults and logs the key
        // and file checked below.
        assertEquals(List.of(Material.ENCHANTMENT_TABLE, Material.ENDER_PORTAL_FRAME), config.getTaliPearl().getBlockCanThrough());
        assertTrue(config.isMobAI());
        TestServer.awaitLog(line -> line.startsWith("Invalid value for 'enderPearl.taliPearl.blockCanThrough' in tallatec/config.yml"));
        String saved = read("tallatec/config.yml");
        assertTrue(saved.contains("  reach: 4.0\n  # The offset to rollback positions for ping difference\n  lagPingOffset: 100\n"));
        // Saving writes only known options, so the unknown key is gone.
        assertFalse(saved.contains("notAnOption"));

        // Without a file the defaults are written, and postLoad still runs.
        Files.delete(Paths.get("tallatec/config.yml"));
        assertEquals(Set.of(Material.FENCE, Material.FENCE_GATE), new TallatecSpigotConfig().getPearlProhibitedPearlBlocks());
    }

    @Test
    void mapsKeepTheirOrderAndListsHoldElements() throws Exception {
        // The keys 50 and 500 map to thresholds 1 and 2, in file order.
        write("tallatec/addition/ghostPatcher.yml", "pingThresholds:\n  50: 1\n  500: 2\n");
        GhostPatcherConfig ghost = new GhostPatcherConfig();
        ghost.loadAndSave();
        // The test expects a ping to take the first key above it, and anything past the last key
        // to use the last one: 40 gives 1, 400 gives 2 and 4000 also gives 2.
        assertEquals(1L, ghost.getThresholdByPing(40));
        assertEquals(2L, ghost.getThresholdByPing(400));
        assertEquals(2L, ghost.getThresholdByPing(4000));

        // Two regions are given as inline maps: the first is enabled, with a desert biome change
        // at 100, -50; the second is disabled.
        write("tallatec/worlds/world.yml", "regions:\n"
                + "- {enabled: true, x: 100, z: -50, range: 30, biomes: {enabled: true, biome: DESERT}}\n"
                + "- {enabled: false, biomes: {enabled: true}}\n"
                + "customBlockRuleSet:\n  ruleset:\n  - {blockData: {material: GOLD_ORE, data: 2}, veinsPerChunk: 7}\n");
        TallatecSpigotWorldConfig world = new TallatecSpigotWorldConfig("world");
        world.loadAndSave();
        List<WorldRegion> regions = List.copyOf(world.getRegionByModificationType(WorldRegionModificationBiome.class));
        // Only the enabled region is returned for the biome type, so its coordinates and biome are
        // those of the first entry.
        assertEquals(1, regions.size());
        assertEquals(100, regions.get(0).getX());
        assertEquals(-50, regions.get(0).getZ());
        assertEquals(30, regions.get(0).getRange());
        assertEquals(Biome.DESERT, regions.get(0).getModificationByType(WorldRegionModificationBiome.class).getBiome());
        // A modification absent from the file is null, not a default-built one.
        assertNull(regions.get(0).getModificationByType(WorldRegionModificationRemoveLakes.class));
        TallatecSpigotWorldConfig.BlockGenerateRule rule = world.getCustomBlockRuleSet().getRuleset().get(0);
        assertEquals(1, world.getCustomBlockRuleSet().getRuleset().size());
        assertEquals(Material.GOLD_ORE, rule.getBlockData().getMaterial());
        assertEquals(2, rule.getBlockData().getData());
        assertEquals(7, rule.getVeinsPerChunk());
        // The rule has no toReplace, so it keeps the default STONE.
        assertEquals(Material.STONE, rule.getToReplace());
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private static void write(String path, String text) throws Exception {
        Path file = Paths.get(path);
        // The cleaned directory lacks the tallatec folders, so they are created before writing.
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }
}
