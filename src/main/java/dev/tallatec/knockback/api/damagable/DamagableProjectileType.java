package dev.tallatec.knockback.api.damagable;

import dev.tallatec.knockback.api.ProjectileType;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;

public enum DamagableProjectileType {
    ALL(null,null),
    PEARL(EnderPearl.class, ProjectileType.PEARL),
    SNOW_BALL(Snowball.class, ProjectileType.SNOW_BALL),
    EGG(Egg.class,ProjectileType.EGG),
    FISHING_HOOK(FishHook.class, null),
    ARROW(Arrow.class, null);

    private final Class<? extends Projectile> projectileClass;
    private final ProjectileType projectileType;

    DamagableProjectileType(Class<? extends Projectile> projectileClass, ProjectileType projectileType) {
        this.projectileClass = projectileClass;
        this.projectileType = projectileType;
    }

    /**
     * Gets the bukkit entity class for this projectile type
     * @return the class
     */
    public Class<? extends Projectile> getProjectileClass() {
        return projectileClass;
    }
    /**
     * Gets the knockback projectile type of this projectile type
     * @return the knockback projectile type
     */
    public ProjectileType getProjectileType() {
        return projectileType;
    }
}
