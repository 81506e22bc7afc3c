package org.tallatec.imanityspigot.util.random;

/**
 * A random source whose state can be read and set
 */
public interface SeedableRandomSource extends RandomSource {

    /**
     * Sets the state of the rng
     *
     * @param state to set
     */
    void setState(long state);

    /**
     * Get the current gen state
     *
     * @return gen state
     */
    long getState();

}
