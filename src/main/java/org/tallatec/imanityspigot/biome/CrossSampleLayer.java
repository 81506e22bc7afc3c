/*
 * Layers that combine a cell with its four orthogonal neighbours. The parent area is one cell
 * larger on each side, so parent (x+1, z+1) is the cell's own position and offsets (1,0), (2,1),
 * (1,2), (0,1) reach its sides.
 */
package org.tallatec.imanityspigot.biome;

public interface CrossSampleLayer extends NeighborhoodLayer, ExpandedAreaLayer {

    int combineCross(final RandomContext context, final int north, final int east, final int south, final int west, final int center);

    @Override
    default int sampleCell(final RandomContext context, final AreaBounds area, final MemoizedArea parentArea, final int x, final int z) {
        // Naming based on directions aligned with UP equal to North
        return combineCross(context,
                parentArea.sample(x + 1, z + 0),
                parentArea.sample(x + 2, z + 1),
                parentArea.sample(x + 1, z + 2),
                parentArea.sample(x + 0, z + 1),
                parentArea.sample(x + 1, z + 1));
    }

}
