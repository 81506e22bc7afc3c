/*
 * Layers that compute each cell from the parent cell at the same position alone, reading the
 * parent over the unchanged requested area.
 */
package org.tallatec.imanityspigot.biome;

public interface CenterSampleLayer extends NeighborhoodLayer, IdentityAreaLayer {

    int sampleValue(final RandomContext context, final int center);

    @Override
    default int sampleCell(final RandomContext context, final AreaBounds area, final MemoizedArea parentArea, final int x, final int z) {
        return sampleValue(context, parentArea.sample(x, z));
    }

}
