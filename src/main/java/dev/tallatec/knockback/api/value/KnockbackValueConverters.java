/*
 * Supplies text and JSON converters for knockback values. Each Converter parses text in
 * fromString; by default JSON is read as text and written as a JSON string, while the number and
 * boolean converters write JSON numbers and booleans instead. forType picks the converter for a
 * value's class, and the range converters use a min..max text form built on the number parsers.
 */
package dev.tallatec.knockback.api.value;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import dev.tallatec.knockback.api.exception.ValueConvertFailException;

import java.util.Arrays;
import java.util.function.Function;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.NumberRange;

public final class KnockbackValueConverters {

    /**
     * Converts a value to and from its text and its json form
     */
    public interface Converter<T> {

        /**
         * @throws ValueConvertFailException if the text is no value of this type
         */
        T fromString(String string);

        default String toString(T value) {
            return String.valueOf(value);
        }

        /**
         * Reading through getAsString accepts JSON strings as well as numbers and booleans, so 0.5
         * and "0.5" parse alike.
         */
        default T fromJson(JsonElement element) {
            return fromString(element.getAsString());
        }

        /**
         * Converters that do not override this write a JSON string, e.g. an enum as "PEARL" or a
         * range as "1..3".
         */
        default JsonElement toJson(T value) {
            return new JsonPrimitive(toString(value));
        }
    }

    public static final Converter<Boolean> BOOLEAN_CONVERTER = new Converter<Boolean>() {
        @Override
        public Boolean fromString(String string) {
            // Accepts true or false in any case, e.g. TRUE; anything else fails instead of quietly
            // becoming false as Boolean.valueOf alone would.
            if (!string.equalsIgnoreCase("true") && !string.equalsIgnoreCase("false")) {
                throw new ValueConvertFailException(string + " is not true or false");
            }
            return Boolean.valueOf(string);
        }

        @Override
        public JsonElement toJson(Boolean value) {
            // Written as a JSON boolean, which the default fromJson still reads back through
            // getAsString.
            return new JsonPrimitive(value);
        }
    };

    public static final Converter<String> STRING_CONVERTER = string -> string;

    /**
     * Ranges are written as "min..max"
     */
    public static final Converter<IntRange> INT_RANGE_CONVERTER = new Converter<IntRange>() {
        @Override
        public IntRange fromString(String string) {
            String[] bounds = bounds(string);
            return new IntRange(number(Integer::valueOf).fromString(bounds[0]), number(Integer::valueOf).fromString(bounds[1]));
        }

        @Override
        public String toString(IntRange value) {
            return value.getMinimumInteger() + ".." + value.getMaximumInteger();
        }
    };

    public static final Converter<NumberRange> NUMBER_RANGE_CONVERTER = new Converter<NumberRange>() {
        @Override
        public NumberRange fromString(String string) {
            String[] bounds = bounds(string);
            return new NumberRange(number(Double::valueOf).fromString(bounds[0]), number(Double::valueOf).fromString(bounds[1]));
        }

        @Override
        public String toString(NumberRange value) {
            return value.getMinimumDouble() + ".." + value.getMaximumDouble();
        }
    };

    private KnockbackValueConverters() {
    }

    private static String[] bounds(String string) {
        // Splits on the literal two dots: -2..5 gives -2 and 5, while 1..2..3 gives three parts
        // and 1.. only one (split drops trailing empty parts), so both fail.
        String[] bounds = string.split("\\.\\.");
        if (bounds.length != 2) {
            throw new ValueConvertFailException(string + " is not a range like 1..2");
        }
        return bounds;
    }

    /**
     * Trims before parsing and turns NumberFormatException into ValueConvertFailException, so
     * callers see one failure type; a new converter is built on each call.
     */
    private static <T extends Number> Converter<T> number(Function<String, T> parser) {
        return new Converter<T>() {
            @Override
            public T fromString(String string) {
                try {
                    return parser.apply(string.trim());
                } catch (NumberFormatException ex) {
                    throw new ValueConvertFailException(string + " is not a number");
                }
            }

            @Override
            public JsonElement toJson(T value) {
                // Written as a JSON number rather than a string.
                return new JsonPrimitive(value);
            }
        };
    }

    /**
     * Gets the converter for values of the type: numbers, booleans, texts and enums
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Converter<T> forType(Class<T> type) {
        if (type == Integer.class) {
            return (Converter<T>) number(Integer::valueOf);
        }
        if (type == Long.class) {
            return (Converter<T>) number(Long::valueOf);
        }
        if (type == Float.class) {
            return (Converter<T>) number(Float::valueOf);
        }
        // Values declared as Number are parsed as doubles, so 3 becomes 3.0.
        if (type == Double.class || type == Number.class) {
            return (Converter<T>) number(Double::valueOf);
        }
        if (type == Boolean.class) {
            return (Converter<T>) BOOLEAN_CONVERTER;
        }
        if (type == String.class) {
            return (Converter<T>) STRING_CONVERTER;
        }
        if (type.isEnum()) {
            // Names are trimmed and upper-cased, e.g. " pearl " becomes PEARL; an unknown name
            // fails with the list of constants.
            return string -> {
                try {
                    return (T) Enum.valueOf((Class) type, string.trim().toUpperCase());
                } catch (IllegalArgumentException ex) {
                    throw new ValueConvertFailException(string + " is not one of " + Arrays.toString(type.getEnumConstants()));
                }
            };
        }
        // Ranges and any other type have no default converter, so KnockbackValue needs one passed
        // in for them.
        throw new IllegalArgumentException("There is no converter for values of type " + type.getName());
    }

    /**
     * Gives the value as the same kind of number as the other one (whole numbers are rounded)
     */
    public static Number convertToCorrectNumber(double value, Number like) {
        // Whole numbers are rounded, not truncated: 2.5 like an Integer gives 3 and -2.5 gives -2,
        // as Math.round rounds half up.
        if (like instanceof Integer) {
            return (int) Math.round(value);
        }
        if (like instanceof Long) {
            // Math.round on a double already returns a long.
            return Math.round(value);
        }
        if (like instanceof Float) {
            return (float) value;
        }
        // Doubles and every other Number kind, e.g. Short, come back as a Double.
        return value;
    }
}
