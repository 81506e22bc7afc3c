/*
 * Makes a layer read its parent over exactly the requested area.
 */
package org.tallatec.imanityspigot.biome;

public interface IdentityAreaLayer extends AreaTransform {

    @Override
    default AreaBounds transformArea(final AreaBounds area) {
        return area;
    }

}
