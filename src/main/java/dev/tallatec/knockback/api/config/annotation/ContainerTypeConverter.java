package dev.tallatec.knockback.api.config.annotation;

import dev.tallatec.knockback.api.config.Converter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContainerTypeConverter {

    /**
     * Sets the converter to help convert the type so that config store can save it
     * @return the converter
     */
    Class<? extends Converter<?,?>> value();

}
