/*
 * Caches an area's cell values in a possibly shared map keyed by world position, computing each on
 * first sample and evicting the oldest entries past cacheSize.
 */
package org.tallatec.imanityspigot.biome;

import it.unimi.dsi.fastutil.longs.Long2IntLinkedOpenHashMap;

public class MemoizedArea {

    private final IntPairFunction function;
    private final Long2IntLinkedOpenHashMap cache;
    private final int cacheSize;
    private final AreaBounds area;

    public MemoizedArea(final Long2IntLinkedOpenHashMap cache, final int cacheSize, final AreaBounds area, final IntPairFunction function) {
        this.cache = cache;
        this.cacheSize = cacheSize;
        this.area = area;
        this.function = function;
    }

    public int sample(final int x, final int z) {
        final long key = this.cacheKey(x, z);
        synchronized (this.cache) {
            final int cached = this.cache.get(key);
            // A miss shows as Integer.MIN_VALUE, which RandomContext sets as the map's default
            // return value.
            if (cached != Integer.MIN_VALUE) {
                return cached;
            }
            final int value = this.function.apply(x, z);
            this.cache.put(key, value);
            if (this.cache.size() > this.cacheSize) {
                // Removes the cacheSize/16 oldest insertions, e.g. 16 of 256; a cacheSize below 16
                // removes none.
                for (int i = 0; i < this.cacheSize / 16; ++i) {
                    this.cache.removeFirstInt();
                }
            }
            return value;
        }
    }

    private long cacheKey(final int x, final int z) {
        // Packs a marker at bit 52, x in bits 26-51 and z in bits 0-25, each masked to 26 bits.
        return (1L << 26 | (x + this.area.x()) & 0x3FFFFFFL) << 26 | (z + this.area.z()) & 0x3FFFFFFL;
    }

    public int getCacheSize() {
        return this.cacheSize;
    }

}
