/*
 * Multiplies a numeric value by its own multiply value, but only while the hit entity's Bukkit
 * entity is on the ground. Otherwise the previous value passes through unchanged.
 */
package dev.tallatec.knockback.api.value;

public class KnockbackValueModifierGround extends KnockbackValueModifier<Number> {

    /**
     * Defaults to 1.0, so a new modifier changes nothing until it is edited.
     */
    private final KnockbackValue<Double> multiply = createValue("multiply", "&eMultiply by", new String[] {
            "&7Multiply the value with this value when the player is on ground"
    }, 1.0D);

    @Override
    public Class[] supportedTypes() {
        return new Class[] {
                Number.class
        };
    }

    @Override
    public Number modify(ValueInfo valueInfo, Number previousVal) {
        if (valueInfo.getEntity().getBukkitEntity().isOnGround()) {
            return KnockbackValueConverters.convertToCorrectNumber(previousVal.doubleValue() * multiply.value(valueInfo), previousVal);
        }
        return previousVal;
    }
}
