package dev.tallatec.knockback.api.value;

/**
 * A registered modifier type: its name, how it is shown, and the class the modifiers are created from
 */
public class KnockbackValueModifierFactory {

    private final String name;
    private final String displayName;
    private final String[] description;
    private final Class<? extends KnockbackValueModifier<?>> typeClass;

    public KnockbackValueModifierFactory(String name, String displayName, String[] description, Class<? extends KnockbackValueModifier<?>> typeClass) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.typeClass = typeClass;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String[] getDescription() {
        return description;
    }

    public Class<? extends KnockbackValueModifier<?>> getTypeClass() {
        return typeClass;
    }
}
