/*
 * Swaps a number for a configured fixed value, kept in the incoming value's number type, when the
 * damage came from a fishing hook; any other damage source passes the value through untouched.
 */
package dev.tallatec.knockback.api.value;

import org.bukkit.entity.FishHook;

public class KnockbackValueModifierRod extends KnockbackValueModifier<Number> {

    private final KnockbackValue<Number> newValue = createValue("newValue", "New Value", new String[] {
            "&7New Value if Damage Source is Finishing Hook (Rod)"
    }, 1.0D);

    @Override
    public Class[] supportedTypes() {
        return new Class[] {
                Number.class
        };
    }

    @Override
    public Number modify(ValueInfo valueInfo, Number previousVal) {
        if(valueInfo.getDamageSource() instanceof FishHook) {
            return KnockbackValueConverters.convertToCorrectNumber(newValue.value(valueInfo).doubleValue(), previousVal);
        }
        return previousVal;
    }
}
