/*
 * Replaces the hit delay a landed hit gives with a per-profile tick count, read through the
 * value's modifiers for that hit and set on the entity the hit info carries.
 */
package dev.tallatec.knockback.api.behaviour;

import dev.tallatec.knockback.api.KnockbackEntity;
import dev.tallatec.knockback.api.value.KnockbackValue;
import dev.tallatec.knockback.api.value.ValueInfo;

import lombok.Getter;

import org.bukkit.util.Vector;

/**
 * Sets the hit delay a landed hit gives, in place of Bukkit's
 */
@Getter
public class KnockbackBehaviourHitDelay extends KnockbackBehaviour {

    private final KnockbackValue<Integer> hitDelay = createValue("hitDelay", "&cHit Delay", new String[]{
            "&7Ticks before the player can be hit again (vanilla: 20)"
    }, 20);

    @Override
    public void onHit(ValueInfo info, KnockbackEntity attacker, int level, Vector velocity) {
        // value(info) starts from the stored ticks and passes them through each attached modifier
        // in turn.
        info.getEntity().setHitDelay(hitDelay.value(info));
    }
}
