package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.BiomeBase;

import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;

public class MushroomIslandLayer implements CornerSampleLayer {

    private final TallatecSpigotWorldConfig.Biomes biomeConfig;

    public MushroomIslandLayer(final TallatecSpigotWorldConfig worldConfig) {
        this.biomeConfig = worldConfig.getBiomes();
    }

    @Override
    public int combineCorners(RandomContext context, int west, int east, int north, int south, int center) {
        return this.biomeConfig.biomeMushroomIsland && center == 0 && south == 0 && west == 0 && north == 0 && east == 0 && context.nextInt(100) == 0 ? BiomeBase.MUSHROOM_ISLAND.id : center;
    }
}
