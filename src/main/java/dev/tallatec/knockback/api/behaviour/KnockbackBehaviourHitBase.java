package dev.tallatec.knockback.api.behaviour;

public class KnockbackBehaviourHitBase extends KnockbackBehaviour {
}
