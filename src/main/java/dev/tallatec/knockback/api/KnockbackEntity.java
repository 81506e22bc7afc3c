package dev.tallatec.knockback.api;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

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

    boolean isOnGround();

    boolean isSprinting();

    void setSprinting(boolean sprinting);

    Vector getVelocity();

    void setVelocity(Vector velocity);

    Location getLocation();

    /**
     * Sets the ticks before the entity can be hit again
     */
    void setHitDelay(int ticks);
}
