/*
 * Grows the area by one cell per side: (0,0,16,16) becomes (-1,-1,18,18).
 */
package org.tallatec.imanityspigot.biome;

public interface ExpandedAreaLayer extends AreaTransform {

    @Override
    default AreaBounds transformArea(final AreaBounds area) {
        return new AreaBounds(area.x() - 1, area.z() - 1, area.width() + 2, area.height() + 2);
    }

}
