package dev.tallatec.knockback.api;

/**
 * The projectiles a player throws
 */
public enum ProjectileType {
    PEARL,
    SNOW_BALL,
    EGG,
    POTION
}
