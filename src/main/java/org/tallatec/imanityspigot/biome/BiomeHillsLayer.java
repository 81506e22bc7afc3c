/*
 * Turns a biome area into hill and mutated variants, steered by a second river-derived area that
 * is sampled at the same cell. sampleCell reads the centre one cell in from the requested
 * position. It may return the +128 mutated ID straight away; otherwise it picks a hill variant
 * from a fixed table, filters it through per-biome config flags, and keeps it only when at least
 * three of the four orthogonal neighbours match the centre. isSameBiome treats the two mesa
 * plateau IDs as one group and leaves all other pairs to BiomeBase.
 */
package org.tallatec.imanityspigot.biome;

import java.util.concurrent.Callable;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.CrashReport;
import net.minecraft.server.v1_8_R3.CrashReportSystemDetails;
import net.minecraft.server.v1_8_R3.ReportedException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;

public class BiomeHillsLayer implements DualNeighborhoodLayer, ExpandedAreaLayer {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Per-variant on/off flags, read by isHillsEnabled for every candidate hill biome.
     */
    private final TallatecSpigotWorldConfig.Biomes biomeConfig;

    public BiomeHillsLayer(final TallatecSpigotWorldConfig worldConfig) {
        this.biomeConfig = worldConfig.getBiomes();
    }

    @Override
    public int sampleCell(RandomContext random, AreaBounds bounds, MemoizedArea biomes, MemoizedArea rivers, int x, int z) {
        // The centre sits at offset (+1,+1) so that the four orthogonal neighbours used later fall
        // at offsets 0 and 2 inside the input area.
        int center = biomes.sample(x + 1, z + 1);
        int river = rivers.sample(x + 1, z + 1);
        // A river value of 2, 31 or 60 gives residue 0 and marks a hill tile. Java's % keeps the
        // sign, so river 1 gives -1 and is not a hill tile.
        boolean hillTile = (river - 2) % 29 == 0;

        // Values above 255 are only logged at debug level, and processing carries on with them.
        if (center > 255) {
            LOGGER.debug("old! " + center);
        }

        // Residue 1 (for example river 3 or 32) returns the mutated form center+128 when BiomeBase
        // registers it. This path returns before any random draw, so such cells consume no
        // randomness.
        if (center != 0 && river >= 2 && (river - 2) % 29 == 1 && center < 128) {

            if (BiomeBase.getBiome(center + 128) != null) {
                return center + 128;
            }

            return center;

        }

        // nextInt(3) runs before the hillTile test, so every cell reaching this point consumes one
        // draw. Non-hill tiles keep their centre unless the draw is 0, while hill tiles always go
        // on to the table.
        if (random.nextInt(3) != 0 && !hillTile) {
            return center;
        }

        // Centres not listed in the table keep hillBiome == center, which returns unchanged at the
        // final check without a neighbour test.
        int hillBiome = center;

        if (center == BiomeBase.DESERT.id) {
            hillBiome = BiomeBase.DESERT_HILLS.id;
        } else if (center == BiomeBase.FOREST.id) {
            hillBiome = BiomeBase.FOREST_HILLS.id;
        } else if (center == BiomeBase.BIRCH_FOREST.id) {
            hillBiome = BiomeBase.BIRCH_FOREST_HILLS.id;
        } else if (center == BiomeBase.ROOFED_FOREST.id) {
            hillBiome = BiomeBase.PLAINS.id;
        } else if (center == BiomeBase.TAIGA.id) {
            hillBiome = BiomeBase.TAIGA_HILLS.id;
        } else if (center == BiomeBase.MEGA_TAIGA.id) {
            hillBiome = BiomeBase.MEGA_TAIGA_HILLS.id;
        } else if (center == BiomeBase.COLD_TAIGA.id) {
            hillBiome = BiomeBase.COLD_TAIGA_HILLS.id;
        } else if (center == BiomeBase.PLAINS.id) {
            if (random.nextInt(3) == 0) {
                hillBiome = BiomeBase.FOREST_HILLS.id;
            } else {
                hillBiome = BiomeBase.FOREST.id;
            }
        } else if (center == BiomeBase.ICE_PLAINS.id) {
            hillBiome = BiomeBase.ICE_MOUNTAINS.id;
        } else if (center == BiomeBase.JUNGLE.id) {
            hillBiome = BiomeBase.JUNGLE_HILLS.id;
        } else if (center == BiomeBase.OCEAN.id) {
            hillBiome = BiomeBase.DEEP_OCEAN.id;
        } else if (center == BiomeBase.EXTREME_HILLS.id) {
            hillBiome = BiomeBase.EXTREME_HILLS_PLUS.id;
        } else if (center == BiomeBase.SAVANNA.id) {
            hillBiome = BiomeBase.SAVANNA_PLATEAU.id;
        } else if (isSameBiome(center, BiomeBase.MESA_PLATEAU_F.id)) {
            hillBiome = BiomeBase.MESA.id;
        } else if (center == BiomeBase.DEEP_OCEAN.id && random.nextInt(3) == 0) {
            if (random.nextInt(2) == 0) {
                hillBiome = BiomeBase.PLAINS.id;
            } else {
                hillBiome = BiomeBase.FOREST.id;
            }
        }

        // A variant switched off in config reverts to the centre, so the cell is left unchanged.
        if (!this.isHillsEnabled(hillBiome)) {
            hillBiome = center;
        }

        // On hill tiles a changed variant is pushed to its +128 mutated form. If no such biome is
        // registered the change is dropped, so the cell keeps its centre.
        if (hillTile && hillBiome != center) {

            if (BiomeBase.getBiome(hillBiome + 128) != null) {
                hillBiome += 128;
            } else {
                hillBiome = center;
            }

        }

        if (hillBiome == center) {
            return center;
        } else {
            // These are the four orthogonal neighbours of the centre at (+1,+1); diagonals are not
            // checked.
            int up = biomes.sample(x + 1, z + 0);
            int right = biomes.sample(x + 2, z + 1);
            int left = biomes.sample(x + 0, z + 1);
            int down = biomes.sample(x + 1, z + 2);
            int matches = 0;

            if (isSameBiome(up, center)) {
                ++matches;
            }

            if (isSameBiome(right, center)) {
                ++matches;
            }

            if (isSameBiome(left, center)) {
                ++matches;
            }

            if (isSameBiome(down, center)) {
                ++matches;
            }

            // For example, three matching neighbours and one different still place the variant,
            // but two matches keep the centre.
            if (matches >= 3) {
                return hillBiome;
            } else {
                return center;
            }
        }
    }

    /**
     * Ten variant IDs map to a config flag. Any other ID, including PLAINS, FOREST, MESA and
     * DEEP_OCEAN produced by the table, counts as enabled.
     */
    private boolean isHillsEnabled(final int biome) {
        if (biome == BiomeBase.DESERT_HILLS.id) {
            return this.biomeConfig.biomeDesert.desertHills;
        } else if (biome == BiomeBase.EXTREME_HILLS_PLUS.id) {
            return this.biomeConfig.biomeExtremeHills.extremeHillsPlus;
        } else if (biome == BiomeBase.FOREST_HILLS.id) {
            return this.biomeConfig.biomeForest.forestHills;
        } else if (biome == BiomeBase.TAIGA_HILLS.id) {
            return this.biomeConfig.biomeTaiga.taigaHills;
        } else if (biome == BiomeBase.JUNGLE_HILLS.id) {
            return this.biomeConfig.biomeJungle.jungleHills;
        } else if (biome == BiomeBase.BIRCH_FOREST_HILLS.id) {
            return this.biomeConfig.biomeBirchForest.birchForestHills;
        } else if (biome == BiomeBase.COLD_TAIGA_HILLS.id) {
            return this.biomeConfig.biomeColdTaiga.coldTaigaHills;
        } else if (biome == BiomeBase.MEGA_TAIGA_HILLS.id) {
            return this.biomeConfig.biomeMegaTaiga.megaTaigaHills;
        } else if (biome == BiomeBase.SAVANNA_PLATEAU.id) {
            return this.biomeConfig.biomeSavanna.savannaPlateau;
        } else if (biome == BiomeBase.ICE_MOUNTAINS.id) {
            return this.biomeConfig.biomeIce.iceMountains;
        }
        return true;
    }

    /**
     * Equal IDs always match. A mesa plateau on the left matches only another mesa plateau.
     * Otherwise both IDs must resolve through getBiome and BiomeBase.a decides, and an
     * unregistered ID yields false.
     */
    protected static boolean isSameBiome(int leftID, int rightID) {
        if (leftID == rightID) {
            return true;
        } else if (leftID != BiomeBase.MESA_PLATEAU_F.id && leftID != BiomeBase.MESA_PLATEAU.id) {
            final BiomeBase biomeA = BiomeBase.getBiome(leftID);
            final BiomeBase biomeB = BiomeBase.getBiome(rightID);

            try {
                return biomeA != null && biomeB != null ? biomeA.a(biomeB) : false;
            } catch (Throwable throwable) {
                CrashReport crashreport = CrashReport.a(throwable, "Comparing biomes");
                CrashReportSystemDetails crashreportsystemdetails = crashreport.a("Biomes being compared");
                crashreportsystemdetails.a("Biome A ID", Integer.valueOf(leftID));
                crashreportsystemdetails.a("Biome B ID", Integer.valueOf(rightID));
                crashreportsystemdetails.a("Biome A", new Callable<String>() {
                    public String a() throws Exception {
                        return String.valueOf(biomeA);
                    }

                    @Override
                    public String call() throws Exception {
                        return this.a();
                    }
                });
                crashreportsystemdetails.a("Biome B", new Callable<String>() {
                    public String a() throws Exception {
                        return String.valueOf(biomeB);
                    }

                    @Override
                    public String call() throws Exception {
                        return this.a();
                    }
                });
                throw new ReportedException(crashreport);
            }

        } else {
            return rightID == BiomeBase.MESA_PLATEAU_F.id || rightID == BiomeBase.MESA_PLATEAU.id;
        }
    }
}
