package org.tallatec.imanityspigot.biome;

import java.util.AbstractList;

/** A list that keeps no elements: a subclass says what adding does and what its size is. */
public abstract class BaseList<T> extends AbstractList<T> {

    @Override
    public T get(int index) {
        throw new UnsupportedOperationException("get() in " + getClass().getSimpleName());
    }
}
