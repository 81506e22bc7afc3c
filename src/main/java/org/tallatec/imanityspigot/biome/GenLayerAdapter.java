/*
 * Wraps an AreaFactory so the host's layer call gets a flat int array. Each call builds a new area
 * for the requested rectangle and copies its samples out row by row; the seed passed to the
 * superclass is 0.
 */
package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.GenLayer;

/**
 * Hands a layer of the biome stack to the host as a {@link GenLayer}.
 */
public class GenLayerAdapter extends GenLayer {

    private final AreaFactory factory;

    public GenLayerAdapter(final AreaFactory factory) {
        super(0L);
        this.factory = factory;
    }

    @Override
    public int[] a(final int x, final int z, final int width, final int height) {
        final MemoizedArea area = this.factory.make(new AreaBounds(x, z, width, height));
        final int[] result = new int[width * height];
        for (int dz = 0; dz < height; ++dz) {
            for (int dx = 0; dx < width; ++dx) {
                // Row-major order: sample coordinates are relative to the rectangle, and cell (dx,
                // dz) goes to dx + dz * width, so with width 4 the cell (1, 2) lands at index 9.
                result[dx + dz * width] = area.sample(dx, dz);
            }
        }
        return result;
    }

}
