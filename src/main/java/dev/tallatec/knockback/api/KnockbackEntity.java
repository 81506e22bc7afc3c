package dev.tallatec.knockback.api;

import org.bukkit.entity.Entity;

/**
 * An entity as the knockback code sees it, implemented by the server
 *
 * @see KnockbackNative
 */
public interface KnockbackEntity {

    /**
     * Gets the latency of the entity's connection
     *
     * @return ping in milliseconds
     */
    int ping();

    Entity getBukkitEntity();
}
