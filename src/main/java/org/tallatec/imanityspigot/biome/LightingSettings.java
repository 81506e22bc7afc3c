package org.tallatec.imanityspigot.biome;

/** Whether light is left to the world's light engine (the config's asyncLightUpdates.enabled). */
public final class LightingSettings {

    public static boolean enabled;

    private LightingSettings() {
    }
}
