/*
 * Type annotation, kept at runtime, that chooses how field names are formatted, either through a
 * built-in formatter constant or through a formatter class.
 */
package dev.tallatec.knockback.api.config.annotation;

import dev.tallatec.knockback.api.config.format.FieldNameFormatter;
import dev.tallatec.knockback.api.config.format.FieldNameFormatters;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Format {

    FieldNameFormatters value() default FieldNameFormatters.IDENTITY;

    /**
     * Defaults to the FieldNameFormatter interface itself rather than to an implementation.
     */
    Class<? extends FieldNameFormatter> formatterClass() default FieldNameFormatter.class;

}
