/*
 * Configuration element for the one-biome modification: off by default, and once WorldRegion finds
 * it enabled, getBiome gives the biome to use, PLAINS unless the configuration sets another.
 */
package org.tallatec.imanityspigot.config.region.convert;

import dev.tallatec.knockback.api.config.annotation.ConfigurationElement;

import org.bukkit.block.Biome;
import org.tallatec.imanityspigot.API;
import org.tallatec.imanityspigot.config.region.WorldRegionModification;

/**
 * Generates the whole region as one biome.
 */
@API
@ConfigurationElement
public class WorldRegionModificationBiome implements WorldRegionModification {

    private boolean enabled = false;
    private Biome biome = Biome.PLAINS;

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    public Biome getBiome() {
        return this.biome;
    }
}
