package org.tallatec.imanityspigot.biome;

/**
 * A layer without a parent: the first of the stack.
 */
public interface MaskLayer {

    int generateOceanMask(final RandomContext context, final AreaBounds bounds, final int x, final int z);

    default AreaFactory create(final RandomContext context) {
        return (area) -> context.makeArea(area, (x, z) -> {
            context.setPositionSeed(x + area.x(), z + area.z());
            return generateOceanMask(context, area, x, z);
        });
    }

}
