package org.tallatec.imanityspigot.util.random;

/**
 * Defines an object as being self-weighted.
 */
public interface Weighted {
    /**
     * A weigher for weighted objects.
     */
    Weigher<? super Weighted> WEIGHER = Weighted::getWeight;

    /**
     * Get the weight for this object.
     *
     * @return n weight
     */
    double getWeight();
}
