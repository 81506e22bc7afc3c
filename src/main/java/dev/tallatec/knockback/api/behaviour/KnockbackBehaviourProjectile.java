/*
 * Holds four per-profile settings for how one projectile type flies: which type they apply to (a
 * splash potion by default), how fast it falls each tick, the pitch offset it is thrown with and
 * its throw speed multiplier. Each is a knockback value that modifiers can change per hit, and
 * Lombok generates a getter for each.
 */
package dev.tallatec.knockback.api.behaviour;

import dev.tallatec.knockback.api.ProjectileType;
import dev.tallatec.knockback.api.value.KnockbackValue;

import lombok.Getter;

/**
 * How a projectile of one type flies when a player with this profile throws it (defaults: a splash potion's)
 */
@Getter
public class KnockbackBehaviourProjectile extends KnockbackBehaviour {

    private final KnockbackValue<ProjectileType> type = createValue("projectileType", "&5Projectile Type", new String[]{
            "&7The projectile this behaviour applies to: PEARL, SNOW_BALL, EGG or POTION"
    }, ProjectileType.POTION);

    private final KnockbackValue<Number> fallSpeed = createValue("fallSpeed", "&aFall Speed", new String[]{
            "&7How fast the projectile falls each tick"
    }, 0.05D);

    private final KnockbackValue<Number> offset = createValue("offset", "&aOffset", new String[]{
            "&7The pitch offset the projectile is thrown with"
    }, -20.0D);

    private final KnockbackValue<Number> throwSpeedMultiplier = createValue("throwSpeedMultiplier", "&aThrow Speed Multiplier", new String[]{
            "&7The speed the projectile is thrown with"
    }, 0.5D);
}
