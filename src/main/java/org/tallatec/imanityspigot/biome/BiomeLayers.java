/*
 * Builds the biome generation pipeline by wrapping an AreaFactory again and again in zoom, mix,
 * edge and biome layers. Each layer gets its own RandomContext, built from a salt through the
 * supplied context function. buildLayerChain forks after the continent stages: one branch becomes
 * river data and the other becomes biomes, and OceanRiverMixLayer merges them at the end.
 * createGenLayers seeds the context function and adapts the three returned factories to GenLayer.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Collection;
import java.util.function.LongFunction;

import lombok.experimental.UtilityClass;

import net.minecraft.server.v1_8_R3.CustomWorldSettingsFinal;
import net.minecraft.server.v1_8_R3.GenLayer;
import net.minecraft.server.v1_8_R3.WorldType;

import org.apache.commons.lang3.tuple.Triple;
import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;
import org.tallatec.imanityspigot.config.region.WorldRegion;
import org.tallatec.imanityspigot.config.region.convert.WorldRegionModificationBiome;
import org.tallatec.imanityspigot.config.region.convert.WorldRegionModificationRemoveRivers;

@UtilityClass
public class BiomeLayers {

    public enum ColdEdgeLayer implements CrossSampleLayer {

        INSTANCE;

        @Override
        public int combineCross(RandomContext context, int north, int east, int south, int west, int center) {
            // A center of 1 becomes 2 when any cross neighbour is 3 or 4; all other cells pass
            // through.
            return center == 1 && (west == 3 || east == 3 || south == 3 || north == 3 || west == 4 || east == 4 || south == 4 || north == 4) ? 2 : center;
        }
    }

    public enum WarmEdgeLayer implements CrossSampleLayer {

        INSTANCE;

        @Override
        public int combineCross(RandomContext context, int north, int east, int south, int west, int center) {
            // Mirror of the rule above: a center of 4 becomes 3 next to any 1 or 2.
            return center == 4 && (west == 1 || east == 1 || south == 1 || north == 1 || west == 2 || east == 2 || south == 2 || north == 2) ? 3 : center;
        }
    }

    public enum RareVariantLayer implements CenterSampleLayer {

        INSTANCE;

        @Override
        public int sampleValue(RandomContext context, int value) {
            // Zero cells are never tagged, and the original value stays in the low bits. Example:
            // value 1 with nextInt(15) returning 4 gives (1 + 4) << 8 = 1280, so the result is
            // 1281.
            if (value != 0 && context.nextInt(13) == 0) {
                // Stores a random variant in bits 8-11
                value |= 1 + context.nextInt(15) << 8 & 3840;
            }

            return value;
        }
    }

    public static Triple<AreaFactory, AreaFactory, AreaFactory> buildLayerChain(final WorldType worldType, final String chunkProviderString, final TallatecSpigotWorldConfig worldConfig, final LongFunction<RandomContext> context) {

        // Each statement wraps the previous factory, so statement order is stage order, with the
        // ocean mask as the innermost source.
        AreaFactory newFactory = new OceanMaskLayer(worldConfig).create(context.apply(1L));

        // Zoom
        newFactory = BiomeZoomMode.FUZZY.wrap(context.apply(2000L), newFactory);

        // Island modifications
        newFactory = BiomeMixLayer.INSTANCE.wrap(context.apply(1), newFactory);
        newFactory = BiomeZoomMode.NORMAL.wrap(context.apply(2001L), newFactory);
        newFactory = BiomeMixLayer.INSTANCE.wrap(context.apply(2), newFactory);

        newFactory = BiomeMixLayer.INSTANCE.wrap(context.apply(50L), newFactory);
        newFactory = BiomeMixLayer.INSTANCE.wrap(context.apply(70L), newFactory);

        // Continent Modifications
        newFactory = new IslandLayer().wrap(context.apply(2L), newFactory);
        newFactory = new BiomeChanceLayer().wrap(context.apply(2L), newFactory);
        newFactory = BiomeMixLayer.INSTANCE.wrap(context.apply(3L), newFactory);
        newFactory = BiomeLayers.ColdEdgeLayer.INSTANCE.wrap(context.apply(2L), newFactory);
        newFactory = BiomeLayers.WarmEdgeLayer.INSTANCE.wrap(context.apply(2L), newFactory);
        newFactory = BiomeLayers.RareVariantLayer.INSTANCE.wrap(context.apply(3L), newFactory);
        newFactory = BiomeZoomMode.NORMAL.wrap(context.apply(2002L), newFactory);
        newFactory = BiomeZoomMode.NORMAL.wrap(context.apply(2003L), newFactory);
        newFactory = BiomeMixLayer.INSTANCE.wrap(context.apply(4L), newFactory);
        newFactory = new MushroomIslandLayer(worldConfig).wrap(context.apply(5L), newFactory);
        newFactory = new DeepOceanLayer().wrap(context.apply(4L), newFactory);

        // Normal scale zooms
        newFactory = BiomeLayers.applyLayerTimes(1000, BiomeZoomMode.NORMAL, newFactory, 0, context);

        // Create the set of river and sprinkle biomes
        int biomeLayerSize = 4;
        int riverSize = biomeLayerSize;
        // A customized world with a non-empty settings string takes both sizes from the parsed
        // settings' G and H fields; otherwise both stay at 4.
        if (worldType == WorldType.CUSTOMIZED && !chunkProviderString.isEmpty()) {
            final CustomWorldSettingsFinal biomeConfig = CustomWorldSettingsFinal.CustomWorldSettings.a(chunkProviderString).b();
            biomeLayerSize = biomeConfig.G;
            riverSize = biomeConfig.H;
        }

        // Large biomes raise only the biome zoom count; riverSize stays 4.
        if (worldType == WorldType.LARGE_BIOMES) {
            biomeLayerSize = 6;
        }

        AreaFactory riverLayers = BiomeLayers.applyLayerTimes(1000, BiomeZoomMode.NORMAL, newFactory, 0, context);
        // The sprinkle branch starts from the same continent-stage factory that BiomeLayer wraps
        // next, so rivers and biomes share one base.
        AreaFactory variedLayers = new RandomSprinkleLayer().wrap(context.apply(100), riverLayers);

        // Base generation layer
        newFactory = new BiomeLayer(worldType, chunkProviderString, worldConfig).wrap(context.apply(200), newFactory);

        // Main layers, surface and places
        newFactory = BiomeLayers.applyLayerTimes(1000, BiomeZoomMode.NORMAL, newFactory, 2, context);
        AreaFactory landLayers = new ClimateBiomeLayer().wrap(context.apply(1000), newFactory);

        // Two zooms on the sprinkle branch, salts 1000 and 1001, make the river-side input that
        // BiomeHillsLayer reads beside the land layers.
        riverLayers = BiomeLayers.applyLayerTimes(1000, BiomeZoomMode.NORMAL, variedLayers, 2, context);

        // Detecting hills based on river layers, will also place some hills on sprinkles
        newFactory = new BiomeHillsLayer(worldConfig).wrap(context.apply(1000), landLayers, riverLayers);

        // River surface
        riverLayers = BiomeLayers.applyLayerTimes(1000, BiomeZoomMode.NORMAL, variedLayers, 2, context);
        riverLayers = BiomeLayers.applyLayerTimes(1000, BiomeZoomMode.NORMAL, riverLayers, riverSize, context);
        riverLayers = new RiverDetectLayer().wrap(context.apply(1), riverLayers);

        Collection<WorldRegion> removeRiverModifications = worldConfig.getRegionByModificationType(WorldRegionModificationRemoveRivers.class);
        // The exclusion layer is added only when some region carries a remove-rivers modification;
        // other worlds keep the chain unchanged.
        if (!removeRiverModifications.isEmpty()) {
            riverLayers = new RegionExclusionLayer(removeRiverModifications).wrap(context.apply(1), riverLayers);
        }

        riverLayers = new SmoothLayer().wrap(context.apply(1000), riverLayers);
        newFactory = new PlainsVariantLayer().wrap(context.apply(1001), newFactory);

        Collection<WorldRegion> biomeRegions = worldConfig.getRegionByModificationType(WorldRegionModificationBiome.class);
        // Its shift is biomeLayerSize, which equals the number of NORMAL zooms the loop below
        // applies after it.
        if (!biomeRegions.isEmpty()) {
            newFactory = new WorldRegionBiomeLayer(biomeLayerSize, biomeRegions).wrap(context.apply(1), newFactory);
        }

        // Example with biomeLayerSize 4: zoom 1000, mix, zoom 1001, edge, zoom 1002, zoom 1003.
        // With size 1 the edge layer follows the only zoom; with 0 neither mix nor edge is added.
        for (int i = 0; i < biomeLayerSize; ++i) {
            newFactory = BiomeZoomMode.NORMAL.wrap(context.apply(1000 + i), newFactory);

            if (i == 0) {
                newFactory = BiomeMixLayer.INSTANCE.wrap(context.apply(3), newFactory);
            }

            if (i == 1 || biomeLayerSize == 1) {
                newFactory = new BiomeEdgeLayer().wrap(context.apply(1000), newFactory);
            }
        }

        newFactory = new SmoothLayer().wrap(context.apply(1000), newFactory);
        newFactory = new SmoothLayer().wrap(context.apply(1000), newFactory);
        // With default sizes, both branches get 2 + 4 normal zooms after the fork; large biomes
        // give the biome side 2 + 6.
        newFactory = new OceanRiverMixLayer().wrap(context.apply(100), newFactory, riverLayers);

        // Left and right are the same merged factory; only the middle adds a VoronoiZoomLayer on
        // top.
        return Triple.of(newFactory, new VoronoiZoomLayer().wrap(context.apply(10), newFactory), newFactory);
    }

    public static GenLayer[] createGenLayers(final long seed, final WorldType worldType, final String chunkProviderString, final TallatecSpigotWorldConfig worldConfig) {
        // Every apply call builds a new RandomContext from the world seed and the salt, so layers
        // that share a salt, such as the several using 2L, get contexts built from equal
        // arguments.
        final Triple<AreaFactory, AreaFactory, AreaFactory> triple = BiomeLayers.buildLayerChain(worldType, chunkProviderString, worldConfig, (salt) -> {
            return new RandomContext(1, seed, salt);
        });
        final GenLayer typeLayer = new GenLayerAdapter(triple.getLeft());
        final GenLayer bottomLayer = new GenLayerAdapter(triple.getMiddle());
        final GenLayer topLayer = new GenLayerAdapter(triple.getRight());
        return new GenLayer[]{typeLayer, bottomLayer, topLayer};
    }

    public static AreaFactory applyLayerTimes(final long seed, final NeighborhoodLayer neighborhoodLayer, final AreaFactory factory, final int times, final LongFunction<RandomContext> context) {
        AreaFactory newFactory = factory;

        // Salts run from seed to seed + times - 1; a times value of zero or less returns factory
        // itself.
        for (int i = 0; i < times; ++i) {
            newFactory = neighborhoodLayer.wrap(context.apply(seed + i), newFactory);
        }

        return newFactory;
    }
}
