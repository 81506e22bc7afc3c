package org.tallatec.imanityspigot.config.region;

import org.tallatec.imanityspigot.API;

/**
 * A change to the world generation inside a {@link WorldRegion}.
 */
@API
public interface WorldRegionModification {

    boolean isEnabled();
}
