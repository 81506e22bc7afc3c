/*
 * Applies knockback whose strengths depend only on whether the victim is on ground, with the
 * victim's motion divided by friction on both axes, then the sprint and weapon extra knockback,
 * and finally caps the horizontal speed. What hit the victim does not change the strengths.
 */
package dev.tallatec.knockback.api.behaviour;

import dev.tallatec.knockback.api.KnockbackEntity;
import dev.tallatec.knockback.api.value.KnockbackValue;
import dev.tallatec.knockback.api.value.ValueInfo;

import lombok.Getter;

import org.bukkit.util.Vector;

/**
 * The V2 enhanced knockback system (defaults: vanilla): its own knockback on ground and in the air, vanilla's sprint
 * knockback, and a limit on the horizontal motion
 */
@Getter
public class KnockbackBehaviourEnhanced extends KnockbackBehaviour {

    private final KnockbackValue<Number> horizontal = createValue("horizontal", "&aHorizontal", new String[]{
            "&7Horizontal knockback of a hit on ground"
    }, 0.4D);

    private final KnockbackValue<Number> vertical = createValue("vertical", "&aVertical", new String[]{
            "&7Vertical knockback of a hit on ground"
    }, 0.4D);

    private final KnockbackValue<Number> airHorizontal = createValue("airHorizontal", "&aAir Horizontal", new String[]{
            "&7Horizontal knockback of a hit in the air"
    }, 0.4D);

    private final KnockbackValue<Number> airVertical = createValue("airVertical", "&aAir Vertical", new String[]{
            "&7Vertical knockback of a hit in the air"
    }, 0.4D);

    private final KnockbackValue<Number> horizontalLimit = createValue("horizontalLimit", "&aHorizontal Limit", new String[]{
            "&7Highest horizontal motion after a hit"
    }, 1.0D);

    private final KnockbackValue<Number> verticalLimit = createValue("verticalLimit", "&aVertical Limit", new String[]{
            "&7Highest vertical motion of the base knockback, before the sprint knockback"
    }, 0.4D);

    private final KnockbackValue<Number> sprintingSlowdown = createValue("sprintingSlowdown", "&aSprint Slowdown", new String[]{
            "&7Attacker motion multiplier after a sprint hit"
    }, 0.6D);

    private final KnockbackValue<Boolean> stopSprinting = createValue("stopSprinting", "&bStop Sprinting", new String[]{
            "&7Stop the attacker sprinting after a sprint hit"
    }, true);

    private final KnockbackValue<Number> friction = createValue("friction", "&aFriction", new String[]{
            "&7The victim motion is divided by this before the knockback is added"
    }, 2.0D);

    @Override
    public void onHit(ValueInfo info, KnockbackEntity attacker, int level, Vector velocity) {
        boolean ground = info.getEntity().isOnGround();
        // The same keep is used for both axes; friction 2 keeps half of the victim's motion.
        double keep = 1.0D / number(friction, info);
        knockback(velocity, info, attacker, keep, keep, number(ground ? horizontal : airHorizontal, info),
                number(ground ? vertical : airVertical, info), number(verticalLimit, info));
        // The extra knockback uses fixed values, 0.5 per level along the attacker's look and 0.1
        // up; only the attacker's slowdown and the sprint stop come from values.
        extraKnockback(velocity, info, attacker, level, 0.5D, 0.1D, number(sprintingSlowdown, info), stopSprinting.value(info));
        // The cap is applied after the extra knockback, so it limits that part too; the vertical
        // motion is left as it is.
        double limit = number(horizontalLimit, info);
        double speed = Math.sqrt(velocity.getX() * velocity.getX() + velocity.getZ() * velocity.getZ());
        if (speed > limit) {
            // Both axes are scaled by the same factor, so the direction is kept: a speed of 1.5
            // with the default limit of 1.0 multiplies X and Z by 2/3.
            velocity.setX(velocity.getX() * limit / speed).setZ(velocity.getZ() * limit / speed);
        }
    }
}
