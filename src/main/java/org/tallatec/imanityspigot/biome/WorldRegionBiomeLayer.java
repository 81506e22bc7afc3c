/*
 * Overrides sampled biome ids with the biome of the first configured region that contains the
 * cell's scaled block position; otherwise the parent's value passes through. The constructor turns
 * each region that has a biome modification into a RegionEntry once, and sampleCell calls
 * findRegion for every cell.
 */
package org.tallatec.imanityspigot.biome;

import com.google.common.collect.ImmutableList;

import java.util.Collection;

import org.bukkit.craftbukkit.v1_8_R3.block.CraftBlock;
import org.bukkit.util.NumberConversions;
import org.tallatec.imanityspigot.config.region.WorldRegion;
import org.tallatec.imanityspigot.config.region.convert.WorldRegionModificationBiome;

public class WorldRegionBiomeLayer implements NeighborhoodLayer, IdentityAreaLayer {

    private final int shift;
    private final ImmutableList<RegionBiomeMap.RegionEntry> regions;

    public WorldRegionBiomeLayer(int shift, Collection<WorldRegion> worldRegions) {
        this.shift = shift;

        final ImmutableList.Builder<RegionBiomeMap.RegionEntry> builder = ImmutableList.builder();
        for (WorldRegion region : worldRegions) {
            WorldRegionModificationBiome modificationByType = region.getModificationByType(WorldRegionModificationBiome.class);
            if (modificationByType == null) {
                continue;
            }

            // The range is squared and the biome converted to its id here once, so lookups do no
            // conversion.
            builder.add(new RegionBiomeMap.RegionEntry(region.getX(), region.getZ(), NumberConversions.square(region.getRange()), CraftBlock.biomeToBiomeBase(modificationByType.getBiome()).id));
        }
        this.regions = builder.build();
    }

    @Override
    public int sampleCell(RandomContext context, AreaBounds bounds, MemoizedArea memoizedArea, int x, int z) {
        // The parent is sampled even when a region then overrides the cell.
        int fallback = memoizedArea.sample(x, z);

        // Scale layer coordinates back up to block coordinates
        RegionBiomeMap.RegionEntry region = this.findRegion((bounds.getStartX() + x) << 2 << this.shift, (bounds.getStartZ() + z) << 2 << this.shift);

        // Position example: startX 10, x 3 and shift 4 give (10 + 3) << 6 = 832 for the region
        // test.
        if (region != null) {
            return region.getBiomeId();
        }

        return fallback;
    }

    public RegionBiomeMap.RegionEntry findRegion(int x, int z) {
        // Entries are scanned in collection order, so where ranges overlap the earliest one wins;
        // null means no region applies.
        return this.regions.stream()
                .filter(entry -> entry.contains(x, z))
                .findFirst().orElse(null);
    }
}
