package dev.tallatec.knockback.api.behaviour;

import dev.tallatec.knockback.api.value.KnockbackValue;

import lombok.Getter;

@Getter
public class KnockbackBehaviourHitDelay extends KnockbackBehaviour {

    private final KnockbackValue<Integer> hitDelay = createValue("hitDelay", "&cHit Delay", new String[]{
            "&7Ticks before the player can be hit again (vanilla: 20)"
    }, 20);
}
