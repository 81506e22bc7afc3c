/*
 * Configuration element with nothing but an enabled flag, off by default; being enabled is the
 * whole setting, as there are no further parameters.
 */
package org.tallatec.imanityspigot.config.region.convert;

import dev.tallatec.knockback.api.config.annotation.ConfigurationElement;

import org.tallatec.imanityspigot.API;
import org.tallatec.imanityspigot.config.region.WorldRegionModification;

/**
 * Generates no rivers in the region.
 */
@API
@ConfigurationElement
public class WorldRegionModificationRemoveRivers implements WorldRegionModification {

    private boolean enabled = false;

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
}
