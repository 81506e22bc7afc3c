/*
 * Holds one region's settings: an enabled flag, a centre x and z, a range of 256 by default, and
 * one modification object of each of four kinds, each built with its own defaults so every field
 * starts non-null. Callers reach a modification through getModificationByType, which hands it out
 * only while that modification is enabled.
 */
package org.tallatec.imanityspigot.config.region;

import dev.tallatec.knockback.api.config.annotation.ConfigurationElement;

import java.util.Arrays;

import org.tallatec.imanityspigot.API;
import org.tallatec.imanityspigot.config.region.convert.WorldRegionModificationBiome;
import org.tallatec.imanityspigot.config.region.convert.WorldRegionModificationRemoveLakes;
import org.tallatec.imanityspigot.config.region.convert.WorldRegionModificationRemoveRivers;
import org.tallatec.imanityspigot.config.region.convert.WorldRegionModificationSeaLevel;

/**
 * A circle of the world (centre x/z, radius range, in blocks) whose generation its enabled modifications change.
 */
@API
@ConfigurationElement
public class WorldRegion {

    private boolean enabled = false;
    private int x = 0;
    private int z = 0;
    private int range = 256;
    private WorldRegionModificationBiome biomes = new WorldRegionModificationBiome();
    private WorldRegionModificationRemoveRivers removeRivers = new WorldRegionModificationRemoveRivers();
    private WorldRegionModificationRemoveLakes removeLakes = new WorldRegionModificationRemoveLakes();
    private WorldRegionModificationSeaLevel seaLevel = new WorldRegionModificationSeaLevel();

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getX() {
        return this.x;
    }

    public int getZ() {
        return this.z;
    }

    public int getRange() {
        return this.range;
    }

    /**
     * @return the region's modification of that type, or null when it is not enabled
     */
    public <T extends WorldRegionModification> T getModificationByType(Class<T> type) {
        // The four fields have four different classes, so a concrete type matches at most one;
        // asking for WorldRegionModification.class itself returns the first enabled one in the
        // order biomes, removeRivers, removeLakes, seaLevel, and null if none is.
        for (WorldRegionModification modification : Arrays.asList(this.biomes, this.removeRivers, this.removeLakes, this.seaLevel)) {
            if (type.isInstance(modification) && modification.isEnabled()) {
                return type.cast(modification);
            }
        }
        return null;
    }
}
