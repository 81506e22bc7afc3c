/*
 * Holds the ghost patcher settings tied to tallatec/addition/ghostPatcher.yml: an on/off switch,
 * ping-based thresholds, sample size bounds, an update radius and an interval. Only
 * getThresholdByPing does more than return a field, mapping a ping onto the threshold table.
 */
package org.tallatec.imanityspigot.config;

import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.tallatec.imanityspigot.API;
import dev.tallatec.knockback.api.config.annotation.Comment;
import dev.tallatec.knockback.api.config.yaml.YamlConfiguration;

@API
public class GhostPatcherConfig extends YamlConfiguration {
    public GhostPatcherConfig() {
        super(new File("tallatec/addition/ghostPatcher.yml").toPath());
    }

    @Comment("Should ghost patcher enabled? (true/false)")
    private boolean enabled = true;

    /**
     * Keys are ping ceilings and values are thresholds; the lookup below reads them in iteration
     * order, which for this ImmutableMap is insertion order, ascending by key.
     */
    @Comment("The thresholds of mining speed to update blocks depends on ping. (in milliseconds)")
    private Map<Integer, Integer> pingThresholds = ImmutableMap.of(
            100, 150,
            200, 300,
            300, 600
    );

    @Comment("The minimum sample size to update blocks")
    private int minSampleSize = 3;

    @Comment("The maximum sample size to update blocks")
    private int maxSampleSize = 5;

    @Comment("The radius to update blocks")
    private int updateRadius = 2;

    @Comment("The interval to update blocks (in ticks)")
    private long updateInterval = 50L;

    public long getThresholdByPing(long ping) {
        Iterator<Map.Entry<Integer, Integer>> iterator = this.pingThresholds.entrySet().iterator();
        Map.Entry<Integer, Integer> current;
        while (iterator.hasNext()) {
            current = iterator.next();

            // The first key at or above the ping wins, and the last entry catches anything higher:
            // ping 150 gives 300, ping 50 gives 150, ping 900 gives 600.
            if (ping <= current.getKey() || !iterator.hasNext()) {
                return current.getValue();
            }
        }
        // Reached only with an empty map.
        return 0L;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getMinSampleSize() {
        return this.minSampleSize;
    }

    public int getMaxSampleSize() {
        return this.maxSampleSize;
    }

    public int getUpdateRadius() {
        return this.updateRadius;
    }

    public long getUpdateInterval() {
        return this.updateInterval;
    }

}
