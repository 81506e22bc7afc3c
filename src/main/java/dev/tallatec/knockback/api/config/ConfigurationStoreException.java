/*
 * Unchecked wrapper that carries another failure as its cause.
 */
package dev.tallatec.knockback.api.config;

public final class ConfigurationStoreException extends RuntimeException {

    public ConfigurationStoreException(Throwable cause) {
        super(cause);
    }


}
