package dev.tallatec.knockback.api.behaviour;

public class KnockbackBehaviourVanilla extends KnockbackBehaviour {
}
