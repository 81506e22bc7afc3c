/*
 * Builds the full biome layer stack from a seed and a per-world YAML file written to disk, then
 * checks that it is deterministic, that any window agrees with a larger one, that rivers lie next
 * to land, and that biome switches and regions in the config take effect. layers writes
 * tallatec/worlds/test.yml and loads it into a world config named test before building the stack,
 * so each call sees the YAML just written. As the tests use it, index 0 is the cell-scale layer
 * and index 1 is the block-scale layer, four blocks to a cell; index 2 gives the same cells as
 * index 0.
 */
package org.tallatec.imanityspigot.biome;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.GenLayer;
import net.minecraft.server.v1_8_R3.WorldType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.tallatec.imanityspigot.TestServer;
import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;

/** The assembled biome stack, as a world's biome source gets it. */
class BiomeStackTest {

    private static final long SEED = 12345L;

    @BeforeEach
    void cleanDirectory() throws Exception {
        // Clears the working directory before each test so that no world config from an earlier
        // test is read.
        TestServer.cleanWorkingDirectory();
    }

    /** The layers for a world whose tallatec/worlds file holds the given YAML. */
    static GenLayer[] layers(long seed, String worldYaml) throws Exception {
        // The file is written under the same name that the config below is created with, so
        // loadAndSave reads this YAML.
        Path file = Paths.get("tallatec/worlds/test.yml");
        Files.createDirectories(file.getParent());
        Files.write(file, worldYaml.getBytes(StandardCharsets.UTF_8));
        TallatecSpigotWorldConfig config = new TallatecSpigotWorldConfig("test");
        config.loadAndSave();
        return BiomeLayers.createGenLayers(seed, WorldType.NORMAL, "", config);
    }

    /** A large area asked in parts of 64x64 cells, as a world asks for chunks. */
    static int[] sample(GenLayer layer, int x, int z, int size) {
        // The size must be a multiple of 64; otherwise the last tile of a row would spill into the
        // next row or past the array.
        int[] ids = new int[size * size];
        for (int tz = 0; tz < size; tz += 64) {
            for (int tx = 0; tx < size; tx += 64) {
                int[] tile = layer.a(x + tx, z + tz, 64, 64);
                for (int dz = 0; dz < 64; dz++) {
                    // Copies each 64-cell row of the tile into the big array at column tx and row
                    // tz + dz.
                    System.arraycopy(tile, dz * 64, ids, tx + (tz + dz) * size, 64);
                }
            }
        }
        return ids;
    }

    @Test
    void theSameSeedGivesTheSameBiomesAndAPartEqualsTheSameCellsOfAWhole() throws Exception {
        GenLayer[] layers = layers(SEED, "");
        int[] quarter = layers[0].a(-64, -64, 128, 128);
        // A second stack built from the same seed, the stack's index 2 layer, and (below) a stack
        // from the next seed are each compared with the first result.
        assertArrayEquals(quarter, layers(SEED, "")[0].a(-64, -64, 128, 128));
        assertArrayEquals(quarter, layers[2].a(-64, -64, 128, 128));
        assertFalse(Arrays.equals(quarter, layers(SEED + 1, "")[0].a(-64, -64, 128, 128)));
        for (int id : quarter) {
            // Every produced id must map to a registered biome.
            assertNotNull(BiomeBase.getBiome(id), "id " + id);
        }

        int[] part = layers(SEED, "")[0].a(-13, 21, 30, 17);
        for (int dz = 0; dz < 17; dz++) {
            for (int dx = 0; dx < 30; dx++) {
                // The part starts at (-13, 21) and the quarter at (-64, -64), so the part's cell
                // lies at offset 51, 85 in the quarter.
                assertEquals(quarter[dx + 51 + (dz + 85) * 128], part[dx + dz * 30]);
            }
        }

        // Block scale: a part equals the whole, and each block takes a biome of a 4x4 cell around it
        int[] blocks = layers[1].a(-128, -128, 256, 256);
        int[] blockPart = layers(SEED, "")[1].a(-37, 9, 41, 23);
        for (int dz = 0; dz < 23; dz++) {
            for (int dx = 0; dx < 41; dx++) {
                // The block window starts at (-128, -128), so the part at (-37, 9) lies at offset
                // 91, 137.
                assertEquals(blocks[dx + 91 + (dz + 137) * 256], blockPart[dx + dz * 41]);
            }
        }
        for (int z = -120; z < 120; z++) {
            for (int x = -120; x < 120; x++) {
                // Block x maps to cell (x - 2) >> 2, and adding 64 turns that into an index in the
                // quarter; for x = -120 this is -31 + 64 = 33. The block may take that cell or the
                // next one in x and z; the -120 to 119 range keeps all four indexes inside the
                // quarter.
                int cellX = (x - 2 >> 2) + 64;
                int cellZ = (z - 2 >> 2) + 64;
                List<Integer> near = List.of(quarter[cellX + cellZ * 128], quarter[cellX + 1 + cellZ * 128],
                        quarter[cellX + (cellZ + 1) * 128], quarter[cellX + 1 + (cellZ + 1) * 128]);
                assertTrue(near.contains(blocks[x + 128 + (z + 128) * 256]), x + "," + z);
            }
        }
    }

    @Test
    void riversRunOverLand() throws Exception {
        int size = 512;
        int[] quarter = sample(layers(SEED, "")[0], -256, -256, size);
        int rivers = 0;
        int touchingLand = 0;
        // The border is skipped so that all four neighbours of a cell exist.
        for (int z = 1; z < size - 1; z++) {
            for (int x = 1; x < size - 1; x++) {
                int id = quarter[x + z * size];
                if (id == BiomeBase.RIVER.id || id == BiomeBase.FROZEN_RIVER.id) {
                    rivers++;
                    int[] around = {quarter[x - 1 + z * size], quarter[x + 1 + z * size], quarter[x + (z - 1) * size], quarter[x + (z + 1) * size]};
                    touchingLand += Arrays.stream(around).anyMatch(BiomeStackTest::isLand) ? 1 : 0;
                }
            }
        }
        // Rivers must cover more than 1% of the 512 by 512 cells, and more than three quarters of
        // river cells must have a land neighbour; isLand counts neither oceans nor rivers as land.
        assertTrue(rivers > size * size / 100, "rivers: " + rivers);
        assertTrue(touchingLand > rivers * 3 / 4, touchingLand + " of " + rivers + " river cells touch land");
    }

    private static boolean isLand(int id) {
        return id != BiomeBase.OCEAN.id && id != BiomeBase.DEEP_OCEAN.id && id != BiomeBase.FROZEN_OCEAN.id
                && id != BiomeBase.RIVER.id && id != BiomeBase.FROZEN_RIVER.id;
    }

    @Test
    void aDisabledBiomeVanishes() throws Exception {
        Set<Integer> savanna = Set.of(BiomeBase.SAVANNA.id, BiomeBase.SAVANNA_PLATEAU.id, 163, 164);
        long before = Arrays.stream(sample(layers(SEED, "")[0], -256, -256, 512)).filter(savanna::contains).count();
        long after = Arrays.stream(sample(layers(SEED, "biomes:\n  biomeSavanna:\n    enabled: false\n")[0], -256, -256, 512)).filter(savanna::contains).count();
        // The default count must exceed 1000 cells so that the zero after the switch-off is not
        // trivially met.
        assertTrue(before > 1000, "savanna cells with the default config: " + before);
        assertEquals(0, after);
    }

    @Test
    void aHillsSwitchOffKeepsTheBiomeItWouldReplace() throws Exception {
        Set<Integer> switchedOff = Set.of(BiomeBase.DESERT_HILLS.id, BiomeBase.EXTREME_HILLS_PLUS.id, BiomeBase.TAIGA_HILLS.id,
                BiomeBase.ICE_MOUNTAINS.id, BiomeBase.MUSHROOM_ISLAND.id);
        Set<Integer> before = Arrays.stream(sample(layers(777L, "")[0], -512, -512, 1024)).boxed().collect(Collectors.toSet());
        Set<Integer> after = Arrays.stream(sample(layers(777L, "biomes:\n  biomeMushroomIsland: false\n"
                + "  biomeDesert: {desertHills: false}\n  biomeExtremeHills: {extremeHillsPlus: false}\n"
                + "  biomeTaiga: {taigaHills: false}\n  biomeIce: {iceMountains: false}\n")[0], -512, -512, 1024)).boxed().collect(Collectors.toSet());
        // With the hill variants and mushroom island switched off they must all vanish while their
        // base biomes remain; forest hills, which is not switched off, must still appear.
        assertTrue(before.containsAll(switchedOff), "default biomes: " + before);
        assertTrue(Collections.disjoint(after, switchedOff), "biomes: " + after);
        assertTrue(after.containsAll(Set.of(BiomeBase.DESERT.id, BiomeBase.EXTREME_HILLS.id, BiomeBase.TAIGA.id,
                BiomeBase.ICE_PLAINS.id, BiomeBase.FOREST_HILLS.id)), "biomes: " + after);
    }

    @Test
    void aRegionForcesItsBiomeAndRemovesRivers() throws Exception {
        GenLayer[] layers = layers(SEED, "regions:\n"
                + "- {enabled: true, x: 2000, z: -1000, range: 700, biomes: {enabled: true, biome: DESERT}, removeRivers: {enabled: true}}\n");
        // The region is centred at (2000, -1000) with range 700; the 1024-block window starts at
        // (1500, -1500), so the centre lies at local (500, 500), and only blocks within 600 of it
        // are checked, 100 inside the range.
        int[] blocks = sample(layers[1], 1500, -1500, 1024);
        for (int z = 0; z < 1000; z++) {
            for (int x = 0; x < 1000; x++) {
                if ((x - 500) * (x - 500) + (z - 500) * (z - 500) < 600 * 600) {
                    assertEquals(BiomeBase.DESERT.id, blocks[x + z * 1024], (1500 + x) + "," + (z - 1500));
                }
            }
        }
    }
}
