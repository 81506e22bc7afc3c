package dev.tallatec.knockback.api.behaviour;

public class KnockbackBehaviourBowExtra extends KnockbackBehaviour {
}
