/*
 * Shows a behaviour's id and type name as a heading, then lists its values and their modifiers
 * through the shared listing in KnockbackMenu.
 */
package dev.tallatec.knockback.core.ui;

import dev.tallatec.knockback.api.behaviour.KnockbackBehaviour;
import dev.tallatec.knockback.core.ui.element.TextElement;

/**
 * A behaviour's values and their modifiers
 */
public class KnockbackBehaviourMenu extends KnockbackMenu {

    private final KnockbackBehaviour behaviour;

    public KnockbackBehaviourMenu(KnockbackBehaviour behaviour) {
        super(behaviour);
        this.behaviour = behaviour;
    }

    @Override
    protected void build(TextElement body) {
        body.line("&6&lBehaviour &f" + behaviour.getId() + " &7(" + behaviour.getFactoryName() + ")");
        // The behaviour is both the parent of the listed values and the owner used to find the
        // profile to save.
        values(body, behaviour, behaviour);
    }
}
