/*
 * Layers that combine a cell with its four diagonal neighbours. The parent area is one cell larger
 * on each side, so parent (x+1, z+1) is the cell's own position and offsets 0 and 2 reach its
 * corners.
 */
package org.tallatec.imanityspigot.biome;

public interface CornerSampleLayer extends NeighborhoodLayer, ExpandedAreaLayer {

    int combineCorners(final RandomContext context, final int sw, final int se, final int ne, final int nw, final int center);

    @Override
    default int sampleCell(final RandomContext context, final AreaBounds area, final MemoizedArea parentArea, final int x, final int z) {
        // Naming based on directions aligned with UP equal to North
        return combineCorners(context,
                parentArea.sample(x + 0, z + 2),
                parentArea.sample(x + 2, z + 2),
                parentArea.sample(x + 2, z + 0),
                parentArea.sample(x + 0, z + 0),
                parentArea.sample(x + 1, z + 1));
    }

}
