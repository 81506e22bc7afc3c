/*
 * Computes an int for a cell from its area-relative x and z.
 */
package org.tallatec.imanityspigot.biome;

public interface IntPairFunction {

    int apply(final int x, final int z);

}
