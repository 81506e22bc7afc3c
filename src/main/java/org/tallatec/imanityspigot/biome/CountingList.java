/*
 * Counts add calls without storing their elements: size returns the number of adds since the last
 * reset, starting at zero.
 */
package org.tallatec.imanityspigot.biome;

public class CountingList<T> extends BaseList<T> {

    private int count;

    @Override
    public boolean add(T t) {
        count++ ;
        return true;
    }

    @Override
    public int size() {
        return count;
    }

    public void reset() {
        count = 0;
    }
}
