/*
 * Adds Punch knockback along an arrow's horizontal flight; a hit by anything but an arrow, or at
 * level 0, leaves the velocity unchanged.
 */
package dev.tallatec.knockback.api.behaviour;

import dev.tallatec.knockback.api.KnockbackEntity;
import dev.tallatec.knockback.api.value.KnockbackValue;
import dev.tallatec.knockback.api.value.ValueInfo;

import lombok.Getter;

import org.bukkit.util.Vector;

/**
 * Extra knockback for an arrow shot with Punch, on top of the other behaviours' (defaults: vanilla's Punch)
 */
@Getter
public class KnockbackBehaviourBowExtra extends KnockbackBehaviour {

    private final KnockbackValue<Number> horizontal = createValue("horizontal", "&aHorizontal", new String[]{
            "&7Extra knockback along the arrow's flight, per Punch level"
    }, 0.6D);

    private final KnockbackValue<Number> vertical = createValue("vertical", "&aVertical", new String[]{
            "&7Extra vertical knockback of a Punch arrow"
    }, 0.1D);

    @Override
    public void onHit(ValueInfo info, KnockbackEntity attacker, int level, Vector velocity) {
        // For flight (3, y, 4), level 2 and the defaults, the flight is scaled by 2 × 0.6 / 5,
        // adding (0.72, 0.1, 0.96); the vertical part is not multiplied by the level.
        punch(velocity, info, level, number(horizontal, info), number(vertical, info));
    }
}
