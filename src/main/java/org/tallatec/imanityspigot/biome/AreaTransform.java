/*
 * Maps a requested area to the parent area a layer must read.
 */
package org.tallatec.imanityspigot.biome;

public interface AreaTransform {

    AreaBounds transformArea(final AreaBounds area);

}
