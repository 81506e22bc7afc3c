package dev.tallatec.knockback.api.value;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.tallatec.knockback.api.KnockbackService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named value of a behaviour or a modifier, and the modifiers that change it on each hit.
 * In json it is written under its config name, as the value alone or, with modifiers, as
 * {"value": ..., "modifiers": [{"id": ..., "type": ..., their values}]}
 */
public class KnockbackValue<T> {

    public enum Property {
    }

    private final KnockbackValueParentAbstract parent;
    private final String configName;
    private final String displayName;
    private final String[] description;
    private final Class<T> type;
    private final KnockbackValueConverters.Converter<T> converter;
    private final List<KnockbackValueModifier<T>> modifiers = new ArrayList<>();
    private T value;

    @SuppressWarnings("unchecked")
    public KnockbackValue(KnockbackValueParentAbstract parent, String configName, String displayName, String[] description, T defaultValue, KnockbackValueConverters.Converter<T> converter, Property... properties) {
        this(parent, configName, displayName, description, (Class<T>) defaultValue.getClass(), defaultValue, converter, properties);
    }

    public KnockbackValue(KnockbackValueParentAbstract parent, String configName, String displayName, String[] description, Class<T> type, T defaultValue, KnockbackValueConverters.Converter<T> converter, Property... properties) {
        this.parent = parent;
        this.configName = configName;
        this.displayName = displayName;
        this.description = description;
        this.type = type;
        this.converter = converter == null ? KnockbackValueConverters.forType(type) : converter;
        this.value = defaultValue;
    }

    public KnockbackValue(KnockbackValueParentAbstract parent, String configName, String displayName, String[] description, T defaultValue, Property... properties) {
        this(parent, configName, displayName, description, defaultValue, null, properties);
    }

    public KnockbackValueParentAbstract getParent() {
        return parent;
    }

    public String getConfigName() {
        return configName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String[] getDescription() {
        return description;
    }

    public void set(T value) {
        this.value = value;
    }

    /**
     * Sets the value from its text form
     *
     * @throws dev.tallatec.knockback.api.exception.ValueConvertFailException if the text is no value of this type
     */
    public void setFromString(String text) {
        this.value = converter.fromString(text);
    }

    public <X> X getValue(Class<X> type) {
        return type.cast(value);
    }

    public String getValueAsString() {
        return converter.toString(value);
    }

    /**
     * Attaches a modifier, applied after those attached before it
     *
     * @throws IllegalArgumentException if the modifier does not support values of this type
     */
    public void addModifier(String id, KnockbackValueModifier<T> modifier) {
        boolean supported = false;
        for (Class<?> supportedType : modifier.supportedTypes()) {
            supported |= supportedType.isAssignableFrom(type);
        }
        if (!supported) {
            throw new IllegalArgumentException("Modifier " + modifier.displayName() + " does not support values of type " + type.getSimpleName());
        }
        modifier.setParent(this, id);
        modifiers.add(modifier);
    }

    public List<KnockbackValueModifier<T>> getModifiers() {
        return Collections.unmodifiableList(modifiers);
    }

    public void removeModifier(KnockbackValueModifier<?> modifier) {
        modifiers.remove(modifier);
    }

    /**
     * Gets the value for one hit: the stored value changed by each modifier in turn
     */
    public T value(ValueInfo valueInfo) {
        T result = value;
        for (KnockbackValueModifier<T> modifier : modifiers) {
            result = modifier.modify(valueInfo, result);
        }
        return result;
    }

    /**
     * Reads the value (and its modifiers) from its key; a missing key keeps the value as it is
     */
    public void load(JsonObject json) {
        JsonElement element = json.get(configName);
        if (element == null) {
            return;
        }
        if (element.isJsonObject()) {
            modifiers.clear();
            for (JsonElement modifierElement : element.getAsJsonObject().getAsJsonArray("modifiers")) {
                JsonObject section = modifierElement.getAsJsonObject();
                KnockbackValueModifier<T> modifier = KnockbackService.get().createModifierByName(section.get("type").getAsString());
                addModifier(section.get("id").getAsString(), modifier);
                modifier.loadValues(section);
            }
            element = element.getAsJsonObject().get("value");
        }
        value = converter.fromJson(element);
    }

    public void save(JsonObject json) {
        JsonElement element = converter.toJson(value);
        if (!modifiers.isEmpty()) {
            JsonArray modifiersArray = new JsonArray();
            for (KnockbackValueModifier<T> modifier : modifiers) {
                JsonObject section = new JsonObject();
                section.addProperty("id", modifier.getId());
                section.addProperty("type", modifier.getDescription().getName());
                modifier.saveValues(section);
                modifiersArray.add(section);
            }
            JsonObject object = new JsonObject();
            object.add("value", element);
            object.add("modifiers", modifiersArray);
            element = object;
        }
        json.add(configName, element);
    }
}
