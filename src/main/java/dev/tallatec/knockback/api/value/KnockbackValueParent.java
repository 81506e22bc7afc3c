/*
 * Contract for an owner of named, configurable values: values are made through the createValue
 * overloads, listed or looked up by name, and read from or written to a Gson JsonObject as a
 * group.
 */
package dev.tallatec.knockback.api.value;

import com.google.gson.JsonObject;

import java.util.List;

public interface KnockbackValueParent {

    void loadValues(JsonObject jsonObject);

    void saveValues(JsonObject jsonObject);

    List<KnockbackValue<?>> getValues();

    <T> KnockbackValue<T> getValueByName(String name);

    <T> KnockbackValue<T> createValue(String configName, String displayName, String[] description, T defaultValue, KnockbackValueConverters.Converter<T> converter, KnockbackValue.Property... properties);

    <T> KnockbackValue<T> createValue(String configName, String displayName, String[] description, Class<T> type, T defaultValue, KnockbackValue.Property... properties);

    <T> KnockbackValue<T> createValue(String configName, String displayName, String[] description, T defaultValue, KnockbackValue.Property... properties);

}
