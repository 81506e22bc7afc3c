/*
 * Applies base and extra knockback only to hits whose damager matches the configured kind and, for
 * projectiles, the configured projectile type; other hits are left to the profile's other
 * behaviours. The profile runs each enabled behaviour on the same velocity in turn, so two
 * matching behaviours both add their knockback to one hit.
 */
package dev.tallatec.knockback.api.behaviour;

import dev.tallatec.knockback.api.KnockbackEntity;
import dev.tallatec.knockback.api.damagable.DamagableProjectileType;
import dev.tallatec.knockback.api.damagable.DamagableType;
import dev.tallatec.knockback.api.value.KnockbackValue;
import dev.tallatec.knockback.api.value.ValueInfo;

import lombok.Getter;

import org.bukkit.util.Vector;

/**
 * The knockback of hits by one kind of damager (defaults: vanilla, for every damager); the extra knockback applies
 * where the damager kind has it (a player's sprint, a player's or mob's Knockback weapon)
 */
@Getter
public class KnockbackBehaviourHitBase extends KnockbackBehaviour {

    private final KnockbackValue<DamagableType> damagerType = createValue("damagerType", "&6Damager Type", new String[]{
            "&7The damagers this behaviour applies to: ALL, PLAYER, MOB or PROJECTILE"
    }, DamagableType.class, DamagableType.ALL);

    private final KnockbackValue<DamagableProjectileType> projectileType = createValue("projectileType", "&6Projectile Type", new String[]{
            "&7The projectiles it applies to: ALL, PEARL, SNOW_BALL, EGG, FISHING_HOOK or ARROW"
    }, DamagableProjectileType.class, DamagableProjectileType.ALL);

    private final KnockbackValue<Number> horizontal = createValue("horizontal", "&aHorizontal", new String[]{
            "&7Horizontal knockback of a hit"
    }, 0.4D);

    private final KnockbackValue<Number> vertical = createValue("vertical", "&aVertical", new String[]{
            "&7Vertical knockback of a hit"
    }, 0.4D);

    private final KnockbackValue<Number> friction = createValue("friction", "&aFriction", new String[]{
            "&7The victim motion is divided by this before the knockback is added"
    }, 2.0D);

    private final KnockbackValue<Number> verticalLimit = createValue("verticalLimit", "&aVertical Limit", new String[]{
            "&7Highest vertical motion of the base knockback, before the extra knockback"
    }, 0.4D);

    private final KnockbackValue<Number> extraHorizontal = createValue("extraHorizontal", "&aExtra Horizontal", new String[]{
            "&7Extra knockback along the attacker's look, per level of sprint and Knockback weapon"
    }, 0.5D);

    private final KnockbackValue<Number> extraVertical = createValue("extraVertical", "&aExtra Vertical", new String[]{
            "&7Extra vertical knockback of a sprint or Knockback weapon hit"
    }, 0.1D);

    @Override
    public void onHit(ValueInfo info, KnockbackEntity attacker, int level, Vector velocity) {
        // The kind of what actually hit, compared below with the configured kind.
        DamagableType kind = damagerType(info.getDamageSource());
        DamagableType type = damagerType.value(info);
        DamagableProjectileType projectile = projectileType.value(info);
        // && binds tighter than ||: the hit is skipped when the configured kind is neither ALL nor
        // the actual kind, or when a projectile hit is not of the configured projectile class. The
        // projectile filter is checked only for projectile hits, so with damagerType ALL and
        // projectileType PEARL, player and mob hits still apply.
        if (type != DamagableType.ALL && type != kind || kind == DamagableType.PROJECTILE && projectile != DamagableProjectileType.ALL
                && !projectile.getProjectileClass().isInstance(info.getDamageSource())) {
            return;
        }
        // Friction 2 keeps half of the victim's motion on both axes.
        double keep = 1.0D / number(friction, info);
        knockback(velocity, info, attacker, keep, keep, number(horizontal, info), number(vertical, info), number(verticalLimit, info));
        // Unlike the values above, the attacker's slowdown is fixed at 0.6, and a sprinting
        // attacker stops sprinting whenever the extra knockback applies.
        extraKnockback(velocity, info, attacker, level, number(extraHorizontal, info), number(extraVertical, info), 0.6D, true);
    }
}
