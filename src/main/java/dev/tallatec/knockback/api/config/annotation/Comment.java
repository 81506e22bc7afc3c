package dev.tallatec.knockback.api.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Comment lines written above a field's key; on a {@link ConfigurationElement} class, written at the top of its
 * section when the field holding it has {@link NestedComment}.
 */
@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Comment {

    String[] value();

}
