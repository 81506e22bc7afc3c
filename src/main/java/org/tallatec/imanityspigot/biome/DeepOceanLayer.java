/*
 * Turns a cell with id 0 into deep ocean when all four orthogonal neighbours are also 0; every
 * other cell passes through.
 */
package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.BiomeBase;

public class DeepOceanLayer implements CrossSampleLayer {

    public DeepOceanLayer() {
    }

    @Override
    public int combineCross(final RandomContext context, final int north, final int east, final int south, final int west, final int center) {
        int oceanSides = 0;
        if (north == 0) {
            ++oceanSides;
        }
        if (east == 0) {
            ++oceanSides;
        }
        if (west == 0) {
            ++oceanSides;
        }
        if (south == 0) {
            ++oceanSides;
        }
        // oceanSides > 3 means all four sides, so a 0 cell with three 0 neighbours stays 0.
        if (center == 0 && oceanSides > 3) {
            return BiomeBase.DEEP_OCEAN.id;
        }
        return center;
    }
}
