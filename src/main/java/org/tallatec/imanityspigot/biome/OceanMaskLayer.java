/*
 * Produces a land mask that is 1 everywhere when oceans are disabled in config. Otherwise a cell
 * is 1 on a one-in-ten draw, and the world-origin cell is always 1.
 */
package org.tallatec.imanityspigot.biome;

import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;

public class OceanMaskLayer implements MaskLayer {

    private final TallatecSpigotWorldConfig config;

    public OceanMaskLayer(TallatecSpigotWorldConfig config) {
        this.config = config;
    }

    @Override
    public int generateOceanMask(RandomContext randomContext, AreaBounds bounds, int x, int z) {

        if (!this.config.getBiomes().biomeOceans) {
            return 1;
        }

        // This matches the cell at world (0,0) only when the bounds contain it; bounds x=-3 with
        // width 8 gives local x=3. No draw is made for that cell.
        if (x == -bounds.getX() && z == -bounds.getZ() && bounds.getX() > -bounds.getWidth() && bounds.getX() <= 0 && bounds.getZ() > -bounds.getHeight() && bounds.getZ() <= 0) {
            return 1;
        } else {
            return randomContext.nextInt(10) == 0 ? 1 : 0;
        }
    }

}
