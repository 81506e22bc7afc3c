/*
 * Merges a biome area with a river area cell by cell at identical coordinates. Ocean and deep
 * ocean always win. A river cell turns ice plains into frozen river and mushroom island or shore
 * into mushroom shore, and any other biome becomes the river ID masked to eight bits. Non-river
 * cells keep their biome.
 */
package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.BiomeBase;

public class OceanRiverMixLayer implements DualNeighborhoodLayer, IdentityAreaLayer {
    public OceanRiverMixLayer() {
    }

    @Override
    public int sampleCell(RandomContext random, AreaBounds bounds, MemoizedArea biomes, MemoizedArea rivers, int x, int z) {
        int biome = biomes.sample(x, z);
        int river = rivers.sample(x, z);

        if (biome == BiomeBase.OCEAN.id || biome == BiomeBase.DEEP_OCEAN.id) {
            return biome;
        } else if (river == BiomeBase.RIVER.id) {
            if (biome == BiomeBase.ICE_PLAINS.id) {
                return BiomeBase.FROZEN_RIVER.id;
            } else {
                return biome != BiomeBase.MUSHROOM_ISLAND.id && biome != BiomeBase.MUSHROOM_SHORE.id ? river & 255 : BiomeBase.MUSHROOM_SHORE.id;
            }
        } else {
            return biome;
        }
    }
}
