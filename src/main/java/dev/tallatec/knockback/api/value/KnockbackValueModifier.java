package dev.tallatec.knockback.api.value;

import dev.tallatec.knockback.api.behaviour.KnockbackBehaviour;

/**
 * Changes a value on each hit; it has values of its own, which may have modifiers too
 *
 * @param <T> the type of the values it changes
 */
public abstract class KnockbackValueModifier<T> extends KnockbackValueParentAbstract {

    private KnockbackValueModifierFactory description;
    private KnockbackValue<T> parentValue;
    private String id;

    /**
     * Gets the types of values this modifier can change
     */
    public abstract Class[] supportedTypes();

    public abstract T modify(ValueInfo valueInfo, T previousValue);

    public KnockbackValueModifierFactory getDescription() {
        return description;
    }

    public void setDescription(KnockbackValueModifierFactory description) {
        this.description = description;
    }

    public String displayName() {
        return description.getDisplayName();
    }

    public String getId() {
        return id;
    }

    public KnockbackValue<T> getParentValue() {
        return parentValue;
    }

    void setParent(KnockbackValue<T> parentValue, String id) {
        this.parentValue = parentValue;
        this.id = id;
    }

    /**
     * Gets the behaviour whose value this modifier (or the modifier it belongs to) changes
     */
    public KnockbackBehaviour getParentBehaviour() {
        KnockbackValueParentAbstract parent = parentValue.getParent();
        if (parent instanceof KnockbackValueModifier) {
            return ((KnockbackValueModifier<?>) parent).getParentBehaviour();
        }
        return (KnockbackBehaviour) parent;
    }
}
