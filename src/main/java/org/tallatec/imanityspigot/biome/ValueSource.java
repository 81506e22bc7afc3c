/*
 * Supplies a value of type T on each call to get().
 */
package org.tallatec.imanityspigot.biome;

public interface ValueSource<T> {

    T get();

}
