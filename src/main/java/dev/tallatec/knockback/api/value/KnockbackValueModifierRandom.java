/*
 * Replaces a number with a uniformly random one drawn from a configured range, cast back to the
 * incoming value's number type; the incoming value's size plays no part in the result.
 */
package dev.tallatec.knockback.api.value;

import java.util.Random;

import org.apache.commons.lang.math.NumberRange;

public class KnockbackValueModifierRandom extends KnockbackValueModifier<Number> {

    private static final Random RANDOM = new Random();

    private final KnockbackValue<NumberRange> valueRange = createValue("range", "&eRange", new String[] {
            "&7Range of the Random Value"
    }, new NumberRange(0, 0), KnockbackValueConverters.NUMBER_RANGE_CONVERTER);

    @Override
    public Class[] supportedTypes() {
        return new Class[] {
                Number.class
        };
    }

    @Override
    public Number modify(ValueInfo valueInfo, Number previousVal) {

        // nextDouble is in [0, 1), so a range of 2..4 with a draw of 0.25 gives 2.5, and the
        // default 0..0 always yields 0.
        final NumberRange range = valueRange.value(valueInfo);

        return KnockbackValueConverters.convertToCorrectNumber(range.getMinimumDouble() +
                ((range.getMaximumDouble() - range.getMinimumDouble()) * RANDOM.nextDouble())
                , previousVal);
    }

}
