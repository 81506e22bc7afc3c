/*
 * Configuration element for lake removal: the enabled flag gates the whole modification through
 * WorldRegion.getModificationByType, while the two sub-flags, both true by default, choose water
 * lakes, lava lakes or both.
 */
package org.tallatec.imanityspigot.config.region.convert;

import dev.tallatec.knockback.api.config.annotation.ConfigurationElement;

import org.tallatec.imanityspigot.API;
import org.tallatec.imanityspigot.config.region.WorldRegionModification;

/**
 * Generates no water and/or lava lakes in the region.
 */
@API
@ConfigurationElement
public class WorldRegionModificationRemoveLakes implements WorldRegionModification {

    private boolean enabled = false;
    private boolean removeWaterLakes = true;
    private boolean removeLavaLakes = true;

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isRemoveWaterLakes() {
        return this.removeWaterLakes;
    }

    public boolean isRemoveLavaLakes() {
        return this.removeLavaLakes;
    }
}
