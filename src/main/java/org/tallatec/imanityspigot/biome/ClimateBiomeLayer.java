/*
 * Adjusts a biome cell from its cross neighbours: the extreme hills, mesa plateau and mega taiga
 * groups fall back to a plainer biome at mismatched borders, desert beside ice plains becomes
 * extreme hills plus, and swamp may become plains or jungle edge. combineCross tries four group
 * matchers through a short-circuiting chain. The first one whose center test passes stores its
 * answer in the result array and returns true, which ends the chain.
 */
package org.tallatec.imanityspigot.biome;

import java.util.concurrent.Callable;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.CrashReport;
import net.minecraft.server.v1_8_R3.CrashReportSystemDetails;
import net.minecraft.server.v1_8_R3.ReportedException;

public class ClimateBiomeLayer implements CrossSampleLayer {

    @Override
    public int combineCross(RandomContext context, int north, int east, int south, int west, int center) {
        // A one-element array used as an out-parameter by the match helpers; it is read only when
        // one of them returned true.
        int result[] = new int[1];

        // Example: a MEGA_TAIGA center with any neighbour not similar to MEGA_TAIGA yields TAIGA,
        // while a MESA_PLATEAU_F center whose neighbours are all plateaus stays unchanged.
        if (!this.matchSameGroup(result, west, east, north, south, center, BiomeBase.EXTREME_HILLS.id, BiomeBase.SMALL_MOUNTAINS.id)
                && !this.matchSimilarGroup(result, west, east, north, south, center, BiomeBase.MESA_PLATEAU_F.id, BiomeBase.MESA.id)
                && !this.matchSimilarGroup(result, west, east, north, south, center, BiomeBase.MESA_PLATEAU.id, BiomeBase.MESA.id)
                && !this.matchSimilarGroup(result, west, east, north, south, center, BiomeBase.MEGA_TAIGA.id, BiomeBase.TAIGA.id)) {
            if (center == BiomeBase.DESERT.id) {
                return west == BiomeBase.ICE_PLAINS.id || east == BiomeBase.ICE_PLAINS.id || north == BiomeBase.ICE_PLAINS.id || south == BiomeBase.ICE_PLAINS.id ? BiomeBase.EXTREME_HILLS_PLUS.id : center;
            } else if (center == BiomeBase.SWAMPLAND.id) {
                // A desert, cold taiga or ice plains neighbour takes priority over a jungle
                // neighbour and gives PLAINS.
                if (west != BiomeBase.DESERT.id && east != BiomeBase.DESERT.id && north != BiomeBase.DESERT.id && south != BiomeBase.DESERT.id && west != BiomeBase.COLD_TAIGA.id && east != BiomeBase.COLD_TAIGA.id && north != BiomeBase.COLD_TAIGA.id && south != BiomeBase.COLD_TAIGA.id && west != BiomeBase.ICE_PLAINS.id && east != BiomeBase.ICE_PLAINS.id && north != BiomeBase.ICE_PLAINS.id && south != BiomeBase.ICE_PLAINS.id) {
                    return west != BiomeBase.JUNGLE.id && south != BiomeBase.JUNGLE.id && east != BiomeBase.JUNGLE.id && north != BiomeBase.JUNGLE.id ? center : BiomeBase.JUNGLE_EDGE.id;
                } else {
                    return BiomeBase.PLAINS.id;
                }
            } else {
                return center;
            }
        } else {
            return result[0];
        }
    }

    private boolean matchSameGroup(int[] result, int west, int east, int north, int south, int center, int group, int fallback) {
        // The center only has to be similar to the group, not equal, so any biome that
        // areBiomesSimilar pairs with EXTREME_HILLS also enters this rule.
        if (!areBiomesSimilar(center, group)) {
            return false;
        } else {
            // Neighbours need only compatibility, which is looser than the similarity
            // matchSimilarGroup demands.
            if (areBiomesCompatible(west, group) && areBiomesCompatible(east, group) && areBiomesCompatible(north, group) && areBiomesCompatible(south, group)) {
                result[0] = center;
            } else {
                result[0] = fallback;
            }

            return true;
        }
    }

    private boolean matchSimilarGroup(int[] result, int west, int east, int north, int south, int center, int group, int fallback) {
        // Unlike matchSameGroup, the center must be exactly the group id.
        if (center != group) {
            return false;
        } else {
            if (areBiomesSimilar(west, group) && areBiomesSimilar(east, group) && areBiomesSimilar(north, group) && areBiomesSimilar(south, group)) {
                result[0] = center;
            } else {
                result[0] = fallback;
            }

            return true;
        }
    }

    private boolean areBiomesCompatible(int idA, int idB) {
        if (areBiomesSimilar(idA, idB)) {
            return true;
        } else {
            BiomeBase biomeA = BiomeBase.getBiome(idA);
            BiomeBase biomeB = BiomeBase.getBiome(idB);

            if (biomeA != null && biomeB != null) {
                BiomeBase.EnumTemperature temperatureA = biomeA.m();
                BiomeBase.EnumTemperature temperatureB = biomeB.m();
                // A MEDIUM temperature on either side matches anything, so two biomes are
                // incompatible only when both temperatures are non-MEDIUM and differ, or when
                // either id has no biome.
                return temperatureA == temperatureB || temperatureA == BiomeBase.EnumTemperature.MEDIUM || temperatureB == BiomeBase.EnumTemperature.MEDIUM;
            } else {
                return false;
            }
        }
    }

    protected static boolean areBiomesSimilar(int idA, int idB) {
        if (idA == idB) {
            return true;
        } else if (idA != BiomeBase.MESA_PLATEAU_F.id && idA != BiomeBase.MESA_PLATEAU.id) {
            final BiomeBase biomeA = BiomeBase.getBiome(idA);
            final BiomeBase biomeB = BiomeBase.getBiome(idB);

            try {
                // Unknown ids are never similar to anything except themselves, which the equality
                // check above already covers.
                return biomeA != null && biomeB != null ? biomeA.a(biomeB) : false;
            } catch (Throwable e) {
                CrashReport report = CrashReport.a(e, "Comparing biomes");
                CrashReportSystemDetails details = report.a("Biomes being compared");
                details.a("Biome A ID", idA);
                details.a("Biome B ID", idB);
                details.a("Biome A", new Callable() {
                    public String describe() throws Exception {
                        // String.valueOf prints null for a missing biome instead of throwing.
                        return String.valueOf(biomeA);
                    }

                    @Override
                    public Object call() throws Exception {
                        return this.describe();
                    }
                });
                details.a("Biome B", new Callable() {
                    public String describe() throws Exception {
                        return String.valueOf(biomeB);
                    }

                    @Override
                    public Object call() throws Exception {
                        return this.describe();
                    }
                });
                throw new ReportedException(report);
            }
        } else {
            return idB == BiomeBase.MESA_PLATEAU_F.id || idB == BiomeBase.MESA_PLATEAU.id;
        }
    }
}
