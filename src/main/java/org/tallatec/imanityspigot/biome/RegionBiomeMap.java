package org.tallatec.imanityspigot.biome;

import org.bukkit.util.NumberConversions;

/**
 * The biomes forced by the world's regions.
 */
public final class RegionBiomeMap {

    private RegionBiomeMap() {
    }

    /**
     * A circle of blocks (centre x, z and the square of its range) forced to one biome.
     */
    public static final class RegionEntry {

        private final int x;
        private final int z;
        private final double rangeSquared;
        private final int biomeId;

        public RegionEntry(final int x, final int z, final double rangeSquared, final int biomeId) {
            this.x = x;
            this.z = z;
            this.rangeSquared = rangeSquared;
            this.biomeId = biomeId;
        }

        public boolean contains(final int blockX, final int blockZ) {
            return NumberConversions.square(blockX - this.x) + NumberConversions.square(blockZ - this.z) <= this.rangeSquared;
        }

        public int getBiomeId() {
            return this.biomeId;
        }

    }

}
