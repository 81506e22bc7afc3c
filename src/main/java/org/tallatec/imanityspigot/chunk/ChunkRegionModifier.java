/*
 * Decides, per world, where lake generation is suppressed and which sea level applies, using
 * circular regions from the world's configuration. The constructor splits the regions carrying the
 * lake-removal modification into water and lava lists once, so the per-position checks only filter
 * precomputed collections. Lake checks go from isLakeAllowed to isOutsideLakeRegions, and sea
 * level lookups go through getSeaLevel. All region tests measure horizontal X/Z distance only and
 * ignore Y.
 */
package org.tallatec.imanityspigot.chunk;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.World;

import org.bukkit.util.NumberConversions;
import org.tallatec.imanityspigot.config.region.WorldRegion;
import org.tallatec.imanityspigot.config.region.convert.WorldRegionModificationRemoveLakes;
import org.tallatec.imanityspigot.config.region.convert.WorldRegionModificationSeaLevel;

public class ChunkRegionModifier {

    // Pre-calculated cache
    private final Collection<WorldRegion> waterLakeRegions;
    private final Collection<WorldRegion> lavaLakeRegions;
    private final Collection<WorldRegion> lakeRegions;
    private final Collection<WorldRegion> seaLevelRegions;

    public ChunkRegionModifier(World world) {
        Collection<WorldRegion> regionWithLakesType = world.tallatecSpigotConfig.getRegionByModificationType(WorldRegionModificationRemoveLakes.class);
        if (!regionWithLakesType.isEmpty()) {
            this.waterLakeRegions = regionWithLakesType.stream()
                    .filter(region -> region.getModificationByType(WorldRegionModificationRemoveLakes.class).isRemoveWaterLakes())
                    .collect(Collectors.toList());
            this.lavaLakeRegions = regionWithLakesType.stream()
                    .filter(region -> region.getModificationByType(WorldRegionModificationRemoveLakes.class).isRemoveLavaLakes())
                    .collect(Collectors.toList());
            // The ALL case uses this full list, so a region listed here with both flags off still
            // counts for the ALL check.
            this.lakeRegions = regionWithLakesType;
        } else {
            this.waterLakeRegions = Collections.emptyList();
            this.lavaLakeRegions = Collections.emptyList();
            this.lakeRegions = Collections.emptyList();
        }
        this.seaLevelRegions = world.tallatecSpigotConfig.getRegionByModificationType(WorldRegionModificationSeaLevel.class);
    }

    /**
     * Plain reference comparison against nine fixed biomes; any other biome, including null, gives
     * false.
     */
    public boolean isWaterBiome(BiomeBase biome) {
        return biome == BiomeBase.RIVER
                || biome == BiomeBase.SWAMPLAND
                || biome == BiomeBase.FROZEN_RIVER
                || biome == BiomeBase.OCEAN
                || biome == BiomeBase.DEEP_OCEAN
                || biome == BiomeBase.FROZEN_OCEAN
                || biome == BiomeBase.BEACH
                || biome == BiomeBase.COLD_BEACH
                || biome == BiomeBase.STONE_BEACH;
    }

    public boolean isLakeAllowed(BlockPosition blockPosition, boolean lava) {
        // A false lava flag means water, so only the matching liquid's regions are checked and the
        // ALL list is never reached from here.
        return isOutsideLakeRegions(blockPosition, !lava ? LiquidType.WATER : LiquidType.LAVA);
    }

    // True when the position lies outside every region of the given liquid type
    public boolean isOutsideLakeRegions(BlockPosition blockPosition, LiquidType liquidType) {
        Collection<WorldRegion> worldRegions;
        switch (liquidType) {
            case WATER:
                worldRegions = this.waterLakeRegions;
                break;
            case LAVA:
                worldRegions = this.lavaLakeRegions;
                break;
            default:
                worldRegions = this.lakeRegions;
        }

        // Inclusive circle test: a region at (0,0) with range 10 covers (6,8) since 36+64=100 <=
        // 100, so the result there is false; with an empty list noneMatch gives true.
        return worldRegions.stream()
                .noneMatch(worldRegion -> (
                        NumberConversions.square(blockPosition.getX() - worldRegion.getX())
                                + NumberConversions.square(blockPosition.getZ() - worldRegion.getZ())
                                <= NumberConversions.square(worldRegion.getRange())));
    }

    public int getSeaLevel(int x, int z, int seaLevel) {
        List<WorldRegion> worldRegions = this.seaLevelRegions
                .stream()
                .filter(worldRegion -> (
                        NumberConversions.square(x - worldRegion.getX())
                                + NumberConversions.square(z - worldRegion.getZ())
                                <= NumberConversions.square(worldRegion.getRange())))
                .collect(Collectors.toList());

        // No sea-level region covers (x, z), so the caller's default stays.
        if (worldRegions.isEmpty()) {
            return seaLevel;
        }

        // When regions overlap, the first one in the configured collection's order wins and the
        // rest are ignored.
        return worldRegions.get(0)
                .getModificationByType(WorldRegionModificationSeaLevel.class)
                .getSeaLevel();
    }

    /**
     * ALL selects every region with the lake-removal modification, regardless of its water or lava
     * flags.
     */
    public static enum LiquidType {
        WATER, LAVA, ALL
    }

}
