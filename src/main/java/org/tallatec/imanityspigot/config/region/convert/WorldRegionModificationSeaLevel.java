/*
 * Configuration element for the sea level: WorldRegion.getModificationByType returns it only once
 * enabled is true, so callers going through it read seaLevel, 63 unless configured, only then.
 */
package org.tallatec.imanityspigot.config.region.convert;

import dev.tallatec.knockback.api.config.annotation.ConfigurationElement;

import org.tallatec.imanityspigot.API;
import org.tallatec.imanityspigot.config.region.WorldRegionModification;

/**
 * Generates the region with another sea level.
 */
@API
@ConfigurationElement
public class WorldRegionModificationSeaLevel implements WorldRegionModification {

    private boolean enabled = false;
    private int seaLevel = 63;

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    public int getSeaLevel() {
        return this.seaLevel;
    }
}
