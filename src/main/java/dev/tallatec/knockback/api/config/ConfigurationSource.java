package dev.tallatec.knockback.api.config;

import java.io.IOException;
import java.util.Map;

/**
 * Used for storing configuration
 *
 * @param <C> the configuration type
 */
public interface ConfigurationSource<C extends Configuration<C>> {

    /**
     * Saves configuration to the target source
     *
     * @param configuration configuration to save
     * @param map           map format of the configuration
     * @throws IOException if the source failed to save to target location
     */
    void saveConfiguration(C configuration, Map<String, Object> map) throws IOException;

    /**
     * Loads the configuration from target source
     *
     * @param configuration configuration to load
     * @return The map representation of the configuration data
     * @throws IOException if the source failed to load from target location
     */
    Map<String, Object> loadConfiguration(C configuration) throws IOException;
}
