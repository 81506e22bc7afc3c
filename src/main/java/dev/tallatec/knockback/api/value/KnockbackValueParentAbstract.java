/*
 * Keeps each owned value in two places: a map keyed by the lower-cased config name, used for name
 * lookup, loading and saving, and a list in creation order that getValues returns. Each
 * createValue overload builds the value, registers it in both, and hands it back.
 */
package dev.tallatec.knockback.api.value;

import com.google.gson.JsonObject;

import dev.tallatec.knockback.api.exception.ValueConvertFailException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

public abstract class KnockbackValueParentAbstract implements KnockbackValueParent {

    /**
     * Config names that differ only in case share one key; a later registration under the same key
     * replaces the earlier one here while the list keeps both, so getValues can then show a value
     * that load and save skip.
     */
    private final Map<String, KnockbackValue<?>> values = new HashMap<>();
    private final List<KnockbackValue<?>> indexedValues = new ArrayList<>();

    @Override
    public void loadValues(JsonObject jsonObject) {
        // HashMap iteration order is unspecified, so values load in no fixed order; a conversion
        // failure is only logged as a warning and the remaining values still load.
        for(KnockbackValue<?> value : values.values()) {
            try {
                value.load(jsonObject);
            }catch (ValueConvertFailException ex) {
                Bukkit.getLogger().warning("Failed to convert values: " + ex.getMessage());
            }
        }
    }

    @Override
    public void saveValues(JsonObject jsonObject) {
        for(KnockbackValue<?> value : values.values()) {
            try {
                value.save(jsonObject);
            } catch (ValueConvertFailException ex) {
                Bukkit.getLogger().warning("Failed to save values: " + ex.getMessage());
            }
        }
    }

    @Override
    public List<KnockbackValue<?>> getValues() {
        return Collections.unmodifiableList(indexedValues);
    }

    @Override
    public <T> KnockbackValue<T> getValueByName(String name) {
        // Lookup is case-insensitive and returns null when the name is absent; the cast is
        // unchecked, so the caller's T must match the value's real type.
        return (KnockbackValue<T>) values.getOrDefault(name.toLowerCase(), null);
    }

    @Override
    public final <T> KnockbackValue<T> createValue(String configName, String displayName, String[] description, T defaultValue, KnockbackValueConverters.Converter<T> converter, KnockbackValue.Property... properties) {
        final KnockbackValue<T> value = new KnockbackValue<>(this, configName, displayName, description, defaultValue, converter, properties);
        this.values.put(configName.toLowerCase(), value);
        this.indexedValues.add(value);
        return value;
    }

    @Override
    public final <T> KnockbackValue<T> createValue(String configName, String displayName, String[] description, Class<T> type, T defaultValue, KnockbackValue.Property... properties) {
        // Unlike the other two overloads, this one passes the explicit type along with a null
        // converter.
        final KnockbackValue<T> value = new KnockbackValue<T>(this, configName, displayName, description, type, defaultValue, null, properties);
        this.values.put(configName.toLowerCase(), value);
        this.indexedValues.add(value);
        return value;
    }

    @Override
    public final <T> KnockbackValue<T> createValue(String configName, String displayName, String[] description, T defaultValue, KnockbackValue.Property... properties) {
        final KnockbackValue<T> value = new KnockbackValue<T>(this, configName, displayName, description, defaultValue, properties);
        this.values.put(configName.toLowerCase(), value);
        this.indexedValues.add(value);
        return value;
    }
}
