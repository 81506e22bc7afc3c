/*
 * Holds the redstone limiter config and hands out tick limiters. It gives a CountingTickLimiter
 * when the redstonelimiter addition is present and the config enables it, and an
 * UnlimitedTickLimiter otherwise.
 */
package org.tallatec.imanityspigot.biome;

import org.tallatec.imanityspigot.config.RedstoneLimiterConfig;
import org.tallatec.rancha.RanchaBridge;

public class RedstoneLimiterManager {

    /**
     * Checked once, when the class loads.
     */
    private static final boolean additionLoaded = RanchaBridge.hasAddition("redstonelimiter");

    private final RedstoneLimiterConfig config = new RedstoneLimiterConfig();

    public RedstoneLimiterManager() {
        // Without the addition, the config is left unloaded.
        if (!RedstoneLimiterManager.additionLoaded) {
            return;
        }
        this.config.loadAndSave();
    }

    public boolean isActive() {
        return RedstoneLimiterManager.additionLoaded && this.config.isEnabled();
    }

    public TickLimiter createTickLimiter() {
        if (!isActive()) {
            return new UnlimitedTickLimiter();
        }
        return new CountingTickLimiter(this);
    }

    public RedstoneLimiterConfig getConfig() {
        return this.config;
    }

}
