package org.tallatec.imanityspigot.biome;

/** A value per thread: each thread reads what it last set (null if it set none or the value was dropped unused). */
public class ValueHolder<T> extends WeakRefPool<T> {

    public void set(T value) {
        store(value);
    }
}
