package dev.tallatec.knockback.api.config.format;

import java.util.function.Function;

/**
 * Function to convert the code field name to config display field name
 */
@FunctionalInterface
public interface FieldNameFormatter extends Function<String,String> {

    /**
     * Converts code field name to config display field name
     *
     * @param name code field name
     * @return config display field name
     */
    String fromFieldName(String name);

    @Override
    default String apply(String s) {
        return fromFieldName(s);
    }
}
