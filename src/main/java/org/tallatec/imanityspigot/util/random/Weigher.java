package org.tallatec.imanityspigot.util.random;

/**
 * Assigns a weight to a particular object.
 *
 * @param <E> object type
 */
public interface Weigher<E> {
    /**
     * Calculates the weight of an object.
     *
     * @param object to weigh
     * @return weight
     */
    double weigh(E object);
}
