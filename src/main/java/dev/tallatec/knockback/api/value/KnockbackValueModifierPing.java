package dev.tallatec.knockback.api.value;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.NumberRange;

public class KnockbackValueModifierPing extends KnockbackValueModifier<Number> {

    /**
     * Inclusive ping bounds in which the modifier applies; outside them the value passes through
     * unchanged.
     */
    private final KnockbackValue<IntRange> pingRange = createValue("pingRange", "&aPing Range", new String[] {
        "&7The Ping Range that should apply this modifier"
    }, new IntRange(100, 200), KnockbackValueConverters.INT_RANGE_CONVERTER);

    private final KnockbackValue<NumberRange> multiplierRange = createValue("multiplierRange", "&aMultiplier Range", new String[] {
            "&7The Multiplier Range that will multiply to it value depend on ping range above"
    }, new NumberRange(1.2D, 1.5D), KnockbackValueConverters.NUMBER_RANGE_CONVERTER);

    @Override
    public Class[] supportedTypes() {
        return new Class[] {
                Number.class
        };
    }

    @Override
    public Number modify(ValueInfo valueInfo, Number previousVal) {

        final IntRange pingRange = this.pingRange.value(valueInfo);

        final int ping = valueInfo.getEntity().ping();

        // containsInteger includes both ends, so a ping of exactly 100 or 200 is still scaled.
        if(!pingRange.containsInteger(ping)) {
            return previousVal;
        }

        final NumberRange multiplierRange = this.multiplierRange.value(valueInfo);

        final double diffMul = multiplierRange.getMaximumDouble() - multiplierRange.getMinimumDouble();
        final int diffPing = pingRange.getMaximumInteger() - pingRange.getMinimumInteger();

        // The ping's offset from the range start; dividing by the range width gives 0.0 at the
        // minimum and 1.0 at the maximum.
        final double pingAt = ping - pingRange.getMinimumInteger();

        // pingAt is a double, so this is floating-point division. Example: ping 150 in 100..200
        // gives 0.5, and a multiplier of 1.2 + 0.3 × 0.5 = 1.35. A range of one ping is its minimum.
        final double mul = diffPing == 0 ? 0.0D : pingAt / diffPing;

        // Multiply the value by the multiplier interpolated from the ping's position in the range
        return KnockbackValueConverters.convertToCorrectNumber(previousVal.doubleValue() *
                (multiplierRange.getMinimumDouble() + (diffMul * mul))
        , previousVal);
    }
}
