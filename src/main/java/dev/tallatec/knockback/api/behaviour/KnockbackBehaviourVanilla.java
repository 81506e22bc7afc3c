package dev.tallatec.knockback.api.behaviour;

import dev.tallatec.knockback.api.KnockbackEntity;
import dev.tallatec.knockback.api.value.ValueInfo;

import org.bukkit.util.Vector;

/**
 * Vanilla's knockback: half the motion kept, 0.4 away from the attacker and 0.4 up (at most 0.4 up); then 0.5 along
 * the attacker's look per level and 0.1 up for a sprint or Knockback weapon hit, or 0.6 along the arrow's flight per
 * level and 0.1 up for a Punch arrow
 */
public class KnockbackBehaviourVanilla extends KnockbackBehaviour {

    @Override
    public void onHit(ValueInfo info, KnockbackEntity attacker, int level, Vector velocity) {
        knockback(velocity, info, attacker, 0.5D, 0.5D, 0.4D, 0.4D, 0.4D);
        extraKnockback(velocity, info, attacker, level, 0.5D, 0.1D, 0.6D, true);
        punch(velocity, info, level, 0.6D, 0.1D);
    }
}
