/*
 * Builds a layer over one parent factory: each requested area asks the parent for
 * transformArea(area), and each cell reseeds the context from its world position before
 * sampleCell.
 */
package org.tallatec.imanityspigot.biome;

public interface NeighborhoodLayer extends AreaTransform {

    default AreaFactory wrap(final RandomContext context, final AreaFactory parent) {

        return (area) -> {
            final MemoizedArea parentArea = parent.make(transformArea(area));
            return context.makeAreaFromOne(area, (x, z) -> {
                context.setPositionSeed(x + area.x(), z + area.z());
                return sampleCell(context, area, parentArea, x, z);
            }, parentArea);
        };

    }

    int sampleCell(final RandomContext context, final AreaBounds area, final MemoizedArea parentArea, final int x, final int z);

}
