/*
 * Turns territory ids 1 to 4 into biome ids, reading only the parent cell at the same position.
 * The constructor fills four weighted pools (warm, forest, temperate, icy) from the world's biome
 * config, and may replace the warm pool for WorldType.NORMAL_1_1 or read custom world settings.
 * sampleValue splits the cell value into a territory id and a variant flag. Oceans and mushroom
 * islands pass through unchanged. Other territories draw from their matching pool, falling back to
 * another non-empty pool when the config has emptied it.
 */
package org.tallatec.imanityspigot.biome;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.CustomWorldSettingsFinal;
import net.minecraft.server.v1_8_R3.WorldType;

import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;

public class BiomeLayer implements CenterSampleLayer {

    /**
     * Duplicates in a pool raise a biome's odds: with desert, savanna and plains all enabled,
     * desert is drawn 3 times in 6. Any pool can end up empty when all of its flags are off.
     */
    private BiomeBase[] warmBiomes;
    private BiomeBase[] forestBiomes;
    private BiomeBase[] temperateBiomes;
    private BiomeBase[] icyBiomes;

    private final CustomWorldSettingsFinal customSettings;
    private final TallatecSpigotWorldConfig.Biomes biomeConfig;

    public BiomeLayer(final WorldType worldType, final String chunkProviderString, final TallatecSpigotWorldConfig worldConfig) {
        this.biomeConfig = worldConfig.getBiomes();

        final List<BiomeBase> biomes = new ArrayList<>();

        if (this.biomeConfig.biomeDesert.enabled) {
            biomes.add(BiomeBase.DESERT);
            biomes.add(BiomeBase.DESERT);
            biomes.add(BiomeBase.DESERT);
        }

        if (this.biomeConfig.biomeSavanna.enabled) {
            biomes.add(BiomeBase.SAVANNA);
            biomes.add(BiomeBase.SAVANNA);
        }

        // Plains goes into the warm, forest and temperate pools, so when it is on it can come from
        // any of territories 1 to 3.
        if (this.biomeConfig.biomePlains) {
            biomes.add(BiomeBase.PLAINS);
        }

        this.warmBiomes = biomes.toArray(new BiomeBase[0]);
        // The same list is reused for each pool, so it must be cleared after each toArray copy.
        biomes.clear();

        if (this.biomeConfig.biomeForest.enabled) {
            biomes.add(BiomeBase.FOREST);
        }

        if (this.biomeConfig.biomeRoofedForest) {
            biomes.add(BiomeBase.ROOFED_FOREST);
        }

        if (this.biomeConfig.biomeExtremeHills.enabled) {
            biomes.add(BiomeBase.EXTREME_HILLS);
        }

        if (this.biomeConfig.biomePlains) {
            biomes.add(BiomeBase.PLAINS);
        }

        if (this.biomeConfig.biomeBirchForest.enabled) {
            biomes.add(BiomeBase.BIRCH_FOREST);
        }

        if (this.biomeConfig.biomeSwampland) {
            biomes.add(BiomeBase.SWAMPLAND);
        }

        this.forestBiomes = biomes.toArray(new BiomeBase[0]);
        biomes.clear();

        if (this.biomeConfig.biomeForest.enabled) {
            biomes.add(BiomeBase.FOREST);
        }

        if (this.biomeConfig.biomeExtremeHills.enabled) {
            biomes.add(BiomeBase.EXTREME_HILLS);
        }

        if (this.biomeConfig.biomeTaiga.enabled) {
            biomes.add(BiomeBase.TAIGA);
        }

        if (this.biomeConfig.biomePlains) {
            biomes.add(BiomeBase.PLAINS);
        }

        this.temperateBiomes = biomes.toArray(new BiomeBase[0]);
        biomes.clear();

        if (this.biomeConfig.biomeIce.icePlains) {
            biomes.add(BiomeBase.ICE_PLAINS);
            biomes.add(BiomeBase.ICE_PLAINS);
            biomes.add(BiomeBase.ICE_PLAINS);
        }
        if (this.biomeConfig.biomeColdTaiga.enabled) {
            biomes.add(BiomeBase.COLD_TAIGA);
        }

        this.icyBiomes = biomes.toArray(new BiomeBase[0]);

        // For NORMAL_1_1 the warm pool is replaced by a fixed six-biome list regardless of config,
        // while the other three pools keep their configured contents.
        if (worldType == WorldType.NORMAL_1_1) {
            this.warmBiomes = new BiomeBase[]{BiomeBase.DESERT, BiomeBase.FOREST, BiomeBase.EXTREME_HILLS, BiomeBase.SWAMPLAND, BiomeBase.PLAINS, BiomeBase.TAIGA};
            this.customSettings = null;
        } else if (worldType == WorldType.CUSTOMIZED) {
            // Only CUSTOMIZED worlds parse chunkProviderString; every other type leaves
            // customSettings null, so sampleValue skips the override.
            this.customSettings = CustomWorldSettingsFinal.CustomWorldSettings.a(chunkProviderString).b();
        } else {
            this.customSettings = null;
        }

    }

    @Override
    public int sampleValue(final RandomContext context, final int center) {
        // Bits 8-11 carry the special variant flag, the rest is the territory id
        final int variant = (center & 3840) >> 8;
        // -3841 is the complement of 3840, so this clears bits 8-11 and keeps every other bit;
        // e.g. center 257 (0x101) gives variant 1 and territory 1.
        final int territoryId = center & -3841;

        // This check comes first, so when customSettings.F is 0 or more every cell, oceans
        // included, becomes that value.
        if (this.customSettings != null && this.customSettings.F >= 0) {
            return this.customSettings.F;
        }
        else if (isOceanId(territoryId)) {
            return territoryId;
        }
        else if (territoryId == BiomeBase.MUSHROOM_ISLAND.id) {
            return territoryId;
        }
        else if (territoryId == 1) {
            // An empty warm pool falls back to forest, then temperate, then icy; this pool is only
            // used when no mesa biome is returned.
            final BiomeBase[] warmBiomes = this.pickNonEmpty(this.warmBiomes, this.forestBiomes, this.temperateBiomes, this.icyBiomes);
            if (variant > 0) {
                // nextInt(3) runs before the flag test, so a draw is consumed even when
                // mesaPlateau is off. If the 1-in-3 draw misses, plateau F and then plain mesa are
                // chosen when enabled.
                if (context.nextInt(3) == 0 && this.biomeConfig.biomeMesa.mesaPlateau) {
                    return BiomeBase.MESA_PLATEAU.id;
                }

                if (this.biomeConfig.biomeMesa.mesaPlateauF) {
                    return BiomeBase.MESA_PLATEAU_F.id;
                } else if (this.biomeConfig.biomeMesa.enabled) {
                    return BiomeBase.MESA.id;
                }
                // With the variant set but every mesa flag off, the cell gets an ordinary warm
                // draw.
                return warmBiomes[context.nextInt(warmBiomes.length)].id;
            } else {
                return warmBiomes[context.nextInt(warmBiomes.length)].id;
            }
        }
        else if (territoryId == 2) {
            if (variant > 0 && this.biomeConfig.biomeJungle.enabled) {
                return BiomeBase.JUNGLE.id;
            } else {
                final BiomeBase[] forestBiomes = this.pickNonEmpty(this.forestBiomes, this.temperateBiomes, this.icyBiomes, this.warmBiomes);
                return forestBiomes[context.nextInt(forestBiomes.length)].id;
            }
        }
        else if (territoryId == 3) {
            // The pool is resolved before the variant test, but pickNonEmpty draws no random
            // numbers, so this order does not change results.
            final BiomeBase[] temperateBiomes = this.pickNonEmpty(this.temperateBiomes, this.icyBiomes, this.warmBiomes, this.forestBiomes);
            if (variant > 0 && this.biomeConfig.biomeMegaTaiga.enabled) {
                return BiomeBase.MEGA_TAIGA.id;
            } else {
                return temperateBiomes[context.nextInt(temperateBiomes.length)].id;
            }
        }
        else if (territoryId == 4) {
            final BiomeBase[] icyBiomes = this.pickNonEmpty(this.icyBiomes, this.warmBiomes, this.forestBiomes, this.temperateBiomes);
            return icyBiomes[context.nextInt(icyBiomes.length)].id;
        }
        else {
            // Any other territory id, such as 5 or above, becomes mushroom island.
            return BiomeBase.MUSHROOM_ISLAND.id;
        }
    }

    /**
     * Returns the first non-empty array in argument order. If all are empty it returns a
     * one-element plains array, so callers never reach nextInt(0), whose modulo would throw
     * ArithmeticException.
     */
    private BiomeBase[] pickNonEmpty(final BiomeBase[]... biomes) {
        for (BiomeBase[] array : biomes) {
            if (array.length > 0) {
                return array;
            }
        }
        return new BiomeBase[] { BiomeBase.PLAINS };
    }

    protected static boolean isOceanId(final int id) {
        return id == BiomeBase.OCEAN.id || id == BiomeBase.DEEP_OCEAN.id || id == BiomeBase.FROZEN_OCEAN.id;
    }

    /**
     * One draw picks uniformly among the given values; at least one value is required.
     */
    protected int pick(final RandomContext context, final int... nums) {
        return nums[context.nextInt(nums.length)];
    }

    /**
     * Returns the value most common among the four inputs. All three neighbours agreeing wins even
     * against center, and a value held by two inputs wins when the other two differ. For example,
     * center 5, west 7, east 7, north 9 gives 7. A 2-2 split such as center 5, west 5, east 7,
     * north 7, or four distinct values, matches no rule and falls to a random pick.
     */
    protected int mixNeighbors(final RandomContext context, final int center, final int west, final int east, final int north) {
        if (west == east && east == north) {
            return west;
        }
        if (center == west && center == east) {
            return center;
        }
        if (center == west && center == north) {
            return center;
        }
        if (center == east && center == north) {
            return center;
        }
        if (center == west && east != north) {
            return center;
        }
        if (center == east && west != north) {
            return center;
        }
        if (center == north && west != east) {
            return center;
        }
        if (west == east && center != north) {
            return west;
        }
        if (west == north && center != east) {
            return west;
        }
        if (east == north && center != west) {
            return east;
        }
        return this.pick(context, center, west, east, north);
    }

}
