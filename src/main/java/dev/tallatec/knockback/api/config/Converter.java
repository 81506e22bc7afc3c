package dev.tallatec.knockback.api.config;

/**
 * Converts a field's value to a form the config store can save, and back.
 *
 * @param <F> the field's type
 * @param <T> the stored type
 */
public interface Converter<F, T> {

    /**
     * @param element the field's value
     * @return the value to store
     */
    T convertTo(F element);

    /**
     * @param element the stored value
     * @return the field's value
     */
    F convertFrom(T element);
}
