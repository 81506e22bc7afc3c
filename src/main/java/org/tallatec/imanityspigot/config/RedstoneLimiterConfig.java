/*
 * Holds the redstone limiter settings from a YAML file: an on/off switch and, per world, a cap on
 * how many wires, pistons, hoppers, dispensers and droppers may update in one tick.
 */
package org.tallatec.imanityspigot.config;

import dev.tallatec.knockback.api.config.annotation.Comment;
import dev.tallatec.knockback.api.config.yaml.YamlConfiguration;

import java.io.File;

import org.tallatec.imanityspigot.API;

@API
public class RedstoneLimiterConfig extends YamlConfiguration {
    public RedstoneLimiterConfig() {
        // A relative path, resolved by Java against the working directory.
        super(new File("tallatec/addition/redstoneLimiter.yml").toPath());
    }

    @Comment("Should the redstone limiter be enabled? (true/false)")
    private boolean enabled = true;

    @Comment("The maximum of redstone wires updated per tick in a world")
    private int maxRedstonePerTick = 1000;

    @Comment("The maximum of pistons updated per tick in a world")
    private int maxPistonPerTick = 200;

    @Comment("The maximum of hoppers updated per tick in a world")
    private int maxHopperPerTick = 500;

    @Comment("The maximum of dispensers updated per tick in a world")
    private int maxDispenserPerTick = 100;

    @Comment("The maximum of droppers updated per tick in a world")
    private int maxDropperPerTick = 100;

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getMaxRedstonePerTick() {
        return this.maxRedstonePerTick;
    }

    public int getMaxPistonPerTick() {
        return this.maxPistonPerTick;
    }

    public int getMaxHopperPerTick() {
        return this.maxHopperPerTick;
    }

    public int getMaxDispenserPerTick() {
        return this.maxDispenserPerTick;
    }

    public int getMaxDropperPerTick() {
        return this.maxDropperPerTick;
    }

}
