package org.tallatec.imanityspigot.biome;

/**
 * One layer of the biome stack: makes the lazily computed area of cells for the bounds asked.
 */
@FunctionalInterface
public interface AreaFactory {

    MemoizedArea make(final AreaBounds bounds);

}
