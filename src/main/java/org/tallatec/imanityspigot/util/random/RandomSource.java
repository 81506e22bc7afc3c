package org.tallatec.imanityspigot.util.random;

import java.io.Serializable;

/**
 * Base construct for a random source
 */
public interface RandomSource extends Serializable {

    /**
     * Grabs some new bits from underlying source
     *
     * @param bits required
     * @return the bits
     */
    int nextBits(final int bits);

    /**
     * Get the next long from underlying source
     *
     * @return the next long
     */
    long nextLong();

    /**
     * Splits the current RNG into a new one
     *
     * @return a new forked rng
     */
    RandomSource split();

}
