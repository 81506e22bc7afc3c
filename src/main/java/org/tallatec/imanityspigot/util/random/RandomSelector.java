/*
 * Weighted choice by cumulative bounds: the constructor copies the elements and stores each
 * running weight total, and pick draws a uniform double in [0, total) and returns the first
 * element whose bound lies above it.
 */
package org.tallatec.imanityspigot.util.random;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Picks elements at random, each with a chance in proportion to its weight.
 *
 * @param <E> element type
 */
public class RandomSelector<E> {

    private final List<E> elements;
    private final double[] bounds;

    private RandomSelector(Collection<E> elements, Weigher<? super E> weigher) {
        this.elements = new ArrayList<>(elements);
        this.bounds = new double[this.elements.size()];
        double total = 0;
        for (int i = 0; i < bounds.length; i++) {
            total += weigher.weigh(this.elements.get(i));
            bounds[i] = total;
        }
    }

    public static <E extends Weighted> RandomSelector<E> weighted(Collection<E> elements) {
        return new RandomSelector<>(elements, Weighted.WEIGHER);
    }

    public E pick() {
        // Example: weights 1 and 3 give bounds 1 and 4, so a roll of 2.5 passes bound 1 and picks
        // the second element. On an empty selector there is no last bound and this line throws.
        double roll = ThreadLocalRandom.current().nextDouble() * bounds[bounds.length - 1];
        for (int i = 0; i < bounds.length - 1; i++) {
            if (roll < bounds[i]) {
                return elements.get(i);
            }
        }
        // The last element needs no test, as it takes every roll that no earlier bound caught.
        return elements.get(bounds.length - 1);
    }
}
