package dev.tallatec.knockback.api.config.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The type of the elements of a collection field (an enum or a {@link ConfigurationElement} class).
 */
@Target(java.lang.annotation.ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ElementType {

    Class<?> value();

}
