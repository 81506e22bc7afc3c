/*
 * Replaces a numeric value with newValue when the hit entity's maximum no-damage ticks equal the
 * configured hitDelay. Any other entity keeps the previous value.
 */
package dev.tallatec.knockback.api.value;

import org.bukkit.entity.LivingEntity;

public class KnockbackValueModifierHitDelay extends KnockbackValueModifier<Number> {

    private final KnockbackValue<Integer> hitDelay = createValue("hitDelay", "&aHit Delay", new String[] {
            "&7The hit delay (ticks) the player should have"
    }, 20);

    private final KnockbackValue<Number> newValue = createValue("newValue", "New Value", new String[] {
            "&7New Value if the player has the hit delay above"
    }, 1.0D);

    @Override
    public Class[] supportedTypes() {
        return new Class[] {
                Number.class
        };
    }

    @Override
    public Number modify(ValueInfo valueInfo, Number previousVal) {
        // Cast to LivingEntity, the Bukkit type that has no-damage ticks.
        final LivingEntity entity = (LivingEntity) valueInfo.getEntity().getBukkitEntity();
        // Only an exact match counts: with the default 20, an entity at 10 or 19 ticks keeps
        // previousVal.
        if (entity.getMaximumNoDamageTicks() == hitDelay.value(valueInfo)) {
            return KnockbackValueConverters.convertToCorrectNumber(newValue.value(valueInfo).doubleValue(), previousVal);
        }
        return previousVal;
    }
}
