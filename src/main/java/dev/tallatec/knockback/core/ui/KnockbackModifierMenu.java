/*
 * Shows one modifier with its id and display name and the value it changes, then lists the
 * modifier's own values through the shared listing.
 */
package dev.tallatec.knockback.core.ui;

import dev.tallatec.knockback.api.behaviour.KnockbackBehaviour;
import dev.tallatec.knockback.api.value.KnockbackValue;
import dev.tallatec.knockback.api.value.KnockbackValueModifier;
import dev.tallatec.knockback.core.ui.element.TextElement;

/**
 * A modifier's own values and their modifiers
 */
public class KnockbackModifierMenu extends KnockbackMenu {

    private final KnockbackBehaviour behaviour;
    private final KnockbackValue<?> value;
    private final KnockbackValueModifier<?> modifier;

    public KnockbackModifierMenu(KnockbackBehaviour behaviour, KnockbackValue<?> value, KnockbackValueModifier<?> modifier) {
        super(modifier);
        this.behaviour = behaviour;
        this.value = value;
        this.modifier = modifier;
    }

    @Override
    protected void build(TextElement body) {
        body.line("&6&lModifier &f" + modifier.getId() + " &7(" + modifier.displayName() + "&7) of " + value.getDisplayName());
        // The modifier is the parent of the listed values; the behaviour passed along is used only
        // to find the profile to save.
        values(body, modifier, behaviour);
    }
}
