package dev.tallatec.knockback.api;

import dev.tallatec.knockback.api.behaviour.KnockbackBehaviour;

import java.util.function.Consumer;

/**
 * Builds a profile, or changes one: each call changes the profile at once
 */
public class KnockbackBuilder {

    private final Knockback knockback;

    public KnockbackBuilder() {
        this(new Knockback());
    }

    public KnockbackBuilder(Knockback knockback) {
        this.knockback = knockback;
    }

    public KnockbackBuilder name(String name) {
        knockback.setName(name);
        return this;
    }

    public KnockbackBuilder behaviour(String id, String typeName) {
        return behaviour(id, typeName, behaviour -> {
        });
    }

    /**
     * Adds a behaviour of the named type and sets it up
     *
     * @param id       the behaviour's id in the profile
     * @param typeName the registered name of the behaviour type
     * @param init     sets the behaviour's values
     */
    public <T extends KnockbackBehaviour> KnockbackBuilder behaviour(String id, String typeName, Consumer<T> init) {
        T behaviour = KnockbackService.get().createBehaviourByName(typeName);
        knockback.addBehaviour(id, behaviour);
        init.accept(behaviour);
        return this;
    }

    public Knockback build() {
        return knockback;
    }
}
