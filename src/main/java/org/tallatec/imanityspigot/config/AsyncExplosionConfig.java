/*
 * Holds the async explosion settings tied to tallatec/addition/asyncExplosion.yml through the
 * YamlConfiguration base, exposing each one through a read-only getter.
 */
package org.tallatec.imanityspigot.config;

import dev.tallatec.knockback.api.config.yaml.YamlConfiguration;

import java.io.File;

import org.tallatec.imanityspigot.API;
import dev.tallatec.knockback.api.config.annotation.Comment;

@API
public class AsyncExplosionConfig extends YamlConfiguration {
    public AsyncExplosionConfig() {
        // The relative path resolves against the process's working directory.
        super(new File("tallatec/addition/asyncExplosion.yml").toPath());
    }

    @Comment("Should enable async explosion?")
    private boolean enabled = true;

    @Comment("The threads to search blocks (default: 2)")
    private int blockSearchThreads = 2;

    @Comment("The threads to affect entities (default: 4)")
    private int entityAffectionThreads = 4;

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Thread counts are returned as stored; nothing here checks them for zero or negative values.
     */
    public int getBlockSearchThreads() {
        return this.blockSearchThreads;
    }

    public int getEntityAffectionThreads() {
        return this.entityAffectionThreads;
    }

}
