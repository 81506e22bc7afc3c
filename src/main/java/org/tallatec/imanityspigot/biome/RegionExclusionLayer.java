/*
 * Blanks out cells inside any configured circular region by returning -1, and passes every other
 * biome through unchanged.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Collection;

import org.bukkit.util.NumberConversions;
import org.tallatec.imanityspigot.config.region.WorldRegion;

public class RegionExclusionLayer implements NeighborhoodLayer, IdentityAreaLayer {

    private final Collection<WorldRegion> regions;

    public RegionExclusionLayer(Collection<WorldRegion> regions) {
        this.regions = regions;
    }

    @Override
    public int sampleCell(RandomContext random, AreaBounds bounds, MemoizedArea area, int x, int z) {
        int biome = area.sample(x, z);
        // Cell coordinates are multiplied by four before comparing with region coordinates, so
        // cell 10 is tested at 40. The biome is sampled even for excluded cells.
        if (this.isInRegion((bounds.getX() + x) << 2, (bounds.getZ() + z) << 2)) {
            return -1;
        } else {
            return biome;
        }
    }

    public boolean isInRegion(int x, int z) {
        // The distance test is inclusive and squared as doubles. An empty region collection always
        // yields false.
        return this.regions.stream().anyMatch(region -> (NumberConversions.square(x - region.getX()) + NumberConversions.square(z - region.getZ())) <= NumberConversions.square(region.getRange()));
    }

}
