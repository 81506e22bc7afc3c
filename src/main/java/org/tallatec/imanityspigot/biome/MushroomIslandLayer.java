/*
 * Places a mushroom island on a zero cell whose four corners are all zero, when the biomes config
 * enables it and nextInt(100) returns 0.
 */
package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.BiomeBase;

import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;

public class MushroomIslandLayer implements CornerSampleLayer {

    private final TallatecSpigotWorldConfig.Biomes biomeConfig;

    public MushroomIslandLayer(final TallatecSpigotWorldConfig worldConfig) {
        this.biomeConfig = worldConfig.getBiomes();
    }

    @Override
    public int combineCorners(RandomContext context, int sw, int se, int ne, int nw, int center) {
        // The flag and the zero checks come first, so no random draw is taken for cells that
        // cannot change.
        return this.biomeConfig.biomeMushroomIsland && center == 0 && nw == 0 && sw == 0 && ne == 0 && se == 0 && context.nextInt(100) == 0 ? BiomeBase.MUSHROOM_ISLAND.id : center;
    }
}
