/*
 * Holds the asynchronous heartbeat settings, loaded from a YAML file: on by default, with a
 * frequency of 1000 milliseconds.
 */
package org.tallatec.imanityspigot.config;

import dev.tallatec.knockback.api.config.annotation.Comment;
import dev.tallatec.knockback.api.config.yaml.YamlConfiguration;

import java.io.File;

import org.tallatec.imanityspigot.API;

@API
public class AsyncHeartbeatConfig extends YamlConfiguration {
    public AsyncHeartbeatConfig() {
        // The path is relative, so Java resolves it against the working directory of the server
        // process.
        super(new File("tallatec/addition/asyncHeartbeat.yml").toPath());
    }

    @Comment("Should the players' heartbeats be processed asynchronously, off the main thread?")
    private boolean enabled = true;

    @Comment("The frequency of the heartbeats (in milliseconds)")
    private long frequency = 1000L;

    public boolean isEnabled() {
        return this.enabled;
    }

    public long getFrequency() {
        return this.frequency;
    }

}
