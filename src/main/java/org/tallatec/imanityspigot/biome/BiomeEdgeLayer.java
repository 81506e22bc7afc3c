/*
 * Rewrites a biome cell from its own id and its four cross neighbours to add shores, jungle edges,
 * beaches and desert rims around mesas. combineCross tests the center in a fixed order (mushroom
 * island, jungle-class biome, everything outside the extreme hills family, then that family), and
 * the first matching branch decides. It never draws from the context, so the result depends only
 * on the five ids.
 */
package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.BiomeJungle;
import net.minecraft.server.v1_8_R3.BiomeMesa;

public class BiomeEdgeLayer implements CrossSampleLayer {

    @Override
    public int combineCross(RandomContext context, int north, int east, int south, int west, int center) {
        // May be null for an unknown id, so the jungle and j() branches check for null before
        // calling on it.
        final BiomeBase biome = BiomeBase.getBiome(center);
        if (center == BiomeBase.MUSHROOM_ISLAND.id) {
            // Only the exact OCEAN id counts here, so a deep or frozen ocean neighbour leaves the
            // island unchanged.
            if (west != BiomeBase.OCEAN.id && east != BiomeBase.OCEAN.id && north != BiomeBase.OCEAN.id && south != BiomeBase.OCEAN.id) {
                return center;
            } else {
                return BiomeBase.MUSHROOM_SHORE.id;
            }
        } else if (biome != null && biome.l() == BiomeJungle.class) {
            // isJungleLike accepts ocean ids, so an ocean neighbour does not give JUNGLE_EDGE; it
            // reaches the BEACH test below instead.
            if (this.isJungleLike(west) && this.isJungleLike(east) && this.isJungleLike(north) && this.isJungleLike(south)) {
                if (!isOceanBiome(west) && !isOceanBiome(east) && !isOceanBiome(north) && !isOceanBiome(south)) {
                    return center;
                } else {
                    return BiomeBase.BEACH.id;
                }
            } else {
                return BiomeBase.JUNGLE_EDGE.id;
            }
        } else if (center != BiomeBase.EXTREME_HILLS.id && center != BiomeBase.EXTREME_HILLS_PLUS.id && center != BiomeBase.SMALL_MOUNTAINS.id) {
            if (biome != null && biome.j()) {
                if (isOceanBiome(center)) {
                    return center;
                } else if (!isOceanBiome(west) && !isOceanBiome(east) && !isOceanBiome(north) && !isOceanBiome(south)) {
                    return center;
                } else {
                    return BiomeBase.COLD_BEACH.id;
                }
            } else if (center != BiomeBase.MESA.id && center != BiomeBase.MESA_PLATEAU_F.id) {
                // Ocean, deep ocean, river and swamp centers never become beach here.
                if (center != BiomeBase.OCEAN.id && center != BiomeBase.DEEP_OCEAN.id && center != BiomeBase.RIVER.id && center != BiomeBase.SWAMPLAND.id) {
                    if (!isOceanBiome(west) && !isOceanBiome(east) && !isOceanBiome(north) && !isOceanBiome(south)) {
                        return center;
                    } else {
                        return BiomeBase.BEACH.id;
                    }
                } else {
                    return center;
                }
            } else if (!isOceanBiome(west) && !isOceanBiome(east) && !isOceanBiome(north) && !isOceanBiome(south)) {
                // Example: a MESA center with no ocean neighbour and PLAINS to the north becomes
                // DESERT; with any ocean neighbour the mesa is kept.
                if (this.isMesa(west) && this.isMesa(east) && this.isMesa(north) && this.isMesa(south)) {
                    return center;
                } else {
                    return BiomeBase.DESERT.id;
                }
            } else {
                return center;
            }
        } else if (isOceanBiome(center)) {
            return center;
        } else if (!isOceanBiome(west) && !isOceanBiome(east) && !isOceanBiome(north) && !isOceanBiome(south)) {
            return center;
        } else {
            return BiomeBase.STONE_BEACH.id;
        }
    }

    protected static boolean isOceanBiome(int id) {
        return id == BiomeBase.OCEAN.id || id == BiomeBase.DEEP_OCEAN.id || id == BiomeBase.FROZEN_OCEAN.id;
    }

    private boolean isJungleLike(final int id) {
        return BiomeBase.getBiome(id) != null && BiomeBase.getBiome(id).l() == BiomeJungle.class ? true : id == BiomeBase.JUNGLE_EDGE.id || id == BiomeBase.JUNGLE.id || id == BiomeBase.JUNGLE_HILLS.id || id == BiomeBase.FOREST.id || id == BiomeBase.TAIGA.id || isOceanBiome(id);
    }

    private boolean isMesa(final int id) {
        // An unknown id looks up null, which fails instanceof, so that neighbour counts as
        // non-mesa.
        return BiomeBase.getBiome(id) instanceof BiomeMesa;
    }
}
