/*
 * Holds the fixed description of one registered behaviour type: its name, optional aliases,
 * display name, description lines and the KnockbackBehaviour subclass its behaviours are created
 * from. Every field is final and set once by a constructor.
 */
package dev.tallatec.knockback.api;

import dev.tallatec.knockback.api.behaviour.KnockbackBehaviour;

/**
 * A registered behaviour type: its names, how it is shown, and the class the behaviours are created from
 */
public class KnockbackBehaviourFactory {

    private final String name;
    private final String[] alias;
    private final String displayName;
    private final String[] description;
    /**
     * Behaviours of this type are made from this class, so it needs the public no-argument
     * constructor that KnockbackBehaviour asks for.
     */
    private final Class<? extends KnockbackBehaviour> typeClass;

    public KnockbackBehaviourFactory(String name, String displayName, String[] description, Class<? extends KnockbackBehaviour> typeClass) {
        // Without aliases an empty array is stored rather than null, so getAlias can be looped
        // over without a null check.
        this(name, new String[0], displayName, description, typeClass);
    }

    public KnockbackBehaviourFactory(String name, String[] alias, String displayName, String[] description, Class<? extends KnockbackBehaviour> typeClass) {
        this.name = name;
        this.alias = alias;
        this.displayName = displayName;
        this.description = description;
        this.typeClass = typeClass;
    }

    public String getName() {
        return name;
    }

    public String[] getAlias() {
        return alias;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String[] getDescription() {
        return description;
    }

    public Class<? extends KnockbackBehaviour> getTypeClass() {
        return typeClass;
    }
}
