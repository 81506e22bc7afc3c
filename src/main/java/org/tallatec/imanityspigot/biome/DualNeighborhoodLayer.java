/*
 * Builds a layer that reads two parent factories over the same transformed area and combines their
 * cells; the child's cache size follows the larger parent.
 */
package org.tallatec.imanityspigot.biome;

public interface DualNeighborhoodLayer extends AreaTransform {

    default AreaFactory wrap(final RandomContext context, final AreaFactory parent1, final AreaFactory parent2) {

        return (area) -> {
            final MemoizedArea parentArea1 = parent1.make(transformArea(area));
            final MemoizedArea parentArea2 = parent2.make(transformArea(area));
            return context.makeAreaFromTwo(area, (x, z) -> {
                // The seed is reset from world coordinates before each cell, so a cell's draws
                // don't depend on which cells were sampled earlier.
                context.setPositionSeed(x + area.x(), z + area.z());
                return sampleCell(context, area, parentArea1, parentArea2, x, z);
            }, parentArea1, parentArea2);
        };

    }

    int sampleCell(final RandomContext context, final AreaBounds area, final MemoizedArea parentArea1, final MemoizedArea parentArea2, final int x, final int z);

}
