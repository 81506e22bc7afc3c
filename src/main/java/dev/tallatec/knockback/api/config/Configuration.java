/*
 * Maps a configuration object's stored fields to and from a nested map of plain values that a
 * ConfigurationSource reads and writes. load asks the source for the map, fills the fields through
 * fromMap and fromStored, then runs postLoad; save builds the map through toMap and toStored and
 * hands it to the source. Both directions name keys through keyOf, so they agree on the class's
 * Format. loadAndSave treats a missing store as a reason to write the defaults, not as an error.
 */
package dev.tallatec.knockback.api.config;

import dev.tallatec.knockback.api.config.annotation.ConfigurationElement;
import dev.tallatec.knockback.api.config.annotation.ContainerTypeConverter;
import dev.tallatec.knockback.api.config.annotation.ElementType;
import dev.tallatec.knockback.api.config.annotation.Format;
import dev.tallatec.knockback.api.config.annotation.NoConvert;
import dev.tallatec.knockback.api.config.format.FieldNameFormatter;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A configuration whose fields are its options: every field that is not static, final or transient is stored under
 * its name (formatted by the class's {@link Format}). Enums are stored by name, {@link ConfigurationElement} objects
 * as nested sections, collections and maps element by element. Keys missing from the store, and values of the wrong
 * type, keep the field's default (the latter with a warning); unknown keys are ignored.
 *
 * @param <C> the configuration type
 */
public abstract class Configuration<C extends Configuration<C>> {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Loads the stored values if the store exists, runs {@link #postLoad()} and saves, which writes a missing store
     * with the defaults.
     */
    public final void loadAndSave() {
        // Only a missing store is tolerated; any other store failure, and any other runtime error
        // from load, propagates and save is skipped.
        try {
            load();
        } catch (ConfigurationStoreException e) {
            if (!(e.getCause() instanceof NoSuchFileException)) {
                throw e;
            }
            // load threw before its own postLoad ran, so it runs here once on the defaults.
            postLoad();
        }
        // Runs after both branches, so a store that was loaded is also written back from the
        // current field values.
        save();
    }

    public final void load() {
        try {
            // The empty path makes warnings name top-level keys bare; nested keys get their
            // section's key and a dot prepended.
            fromMap(this, getSource().loadConfiguration(getThis()), "");
        } catch (IOException e) {
            // Wrapping the checked exception keeps load undeclared; loadAndSave inspects the cause
            // to spot a missing file.
            throw new ConfigurationStoreException(e);
        }
        postLoad();
    }

    public final void save() {
        try {
            getSource().saveConfiguration(getThis(), toMap(this));
        } catch (IOException e) {
            throw new ConfigurationStoreException(e);
        }
    }

    /**
     * Runs after the values are loaded (also when there was nothing to load).
     */
    protected void postLoad() {
    }

    protected abstract ConfigurationSource<C> getSource();

    protected abstract C getThis();

    /**
     * @return the fields of a configuration or element class that are stored, in declaration order
     */
    public static List<Field> storedFields(Class<?> type) {
        // Inherited fields are not collected, because getDeclaredFields covers only the given
        // class.
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            // Static, final, transient and synthetic fields are skipped.
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()) {
                // Opened here so that toMap and fromMap can read and set private fields.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * @return the key a field is stored under
     */
    public final String keyOf(Field field) {
        // The annotation is read from the configuration's class even for fields of nested element
        // classes, so one Format governs every level.
        Format format = getClass().getAnnotation(Format.class);
        if (format == null) {
            return field.getName();
        }
        // Leaving formatterClass at the interface itself marks that the constant in value() is
        // used; any other class is instantiated anew on each call.
        FieldNameFormatter formatter = format.formatterClass() == FieldNameFormatter.class
                ? format.value() : newInstance(format.formatterClass());
        return formatter.fromFieldName(field.getName());
    }

    private Map<String, Object> toMap(Object object) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Field field : storedFields(object.getClass())) {
            Object value;
            try {
                value = field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            // A null field writes no key, so on the next load the field keeps whatever its
            // initializer gives.
            if (value == null) {
                continue;
            }
            Converter<Object, Object> converter = converterOf(field);
            // With NoConvert the raw value is stored as is, bypassing the converter and all enum,
            // element and collection handling.
            if (field.isAnnotationPresent(NoConvert.class)) {
                map.put(keyOf(field), value);
            } else {
                // A converter's output still goes through toStored, so it may return enums,
                // elements or collections.
                map.put(keyOf(field), toStored(converter == null ? value : converter.convertTo(value)));
            }
        }
        return map;
    }

    /**
     * Turns a value into plain stored form recursively: an enum constant FAST becomes the text
     * FAST, a ConfigurationElement becomes a map of its own stored fields, and any collection,
     * sets included, becomes a list.
     */
    private Object toStored(Object value) {
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value.getClass().isAnnotationPresent(ConfigurationElement.class)) {
            return toMap(value);
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                list.add(toStored(element));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((key, element) -> map.put(toStored(key), toStored(element)));
            return map;
        }
        return value;
    }

    private void fromMap(Object object, Map<?, ?> map, String path) {
        for (Field field : storedFields(object.getClass())) {
            String key = keyOf(field);
            // A key absent from the store leaves the field at its current value, which is how
            // defaults survive partial files.
            if (!map.containsKey(key)) {
                continue;
            }
            Object stored = map.get(key);
            Converter<Object, Object> converter = converterOf(field);
            // Each field is tried on its own: a bad value is logged and skipped while the
            // remaining fields still load.
            try {
                Object value;
                if (field.isAnnotationPresent(NoConvert.class)) {
                    value = stored;
                } else if (converter != null) {
                    value = converter.convertFrom(stored);
                } else {
                    ElementType elementType = field.getAnnotation(ElementType.class);
                    // path + key + "." becomes the prefix for warnings from inside this value,
                    // e.g. combat. for a field stored under combat.
                    value = fromStored(stored, field.getGenericType(), elementType == null ? null : elementType.value(), path + key + ".");
                }
                field.set(object, value);
            } catch (RuntimeException | IllegalAccessException e) {
                // The regex strips package and outer-class prefixes for the message, e.g.
                // java.util.List<java.lang.String> shows as List<String>.
                LOGGER.warn("Invalid value for '" + path + key + "' in " + getThis() + ": '" + stored + "' is not a valid "
                        + field.getGenericType().getTypeName().replaceAll("\\w+[.$]", "") + ", keeping the default");
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object fromStored(Object stored, Type type, Class<?> elementType, String path) {
        Class<?> raw = rawClass(type);
        // A stored null counts as invalid, so the field keeps its default.
        if (stored == null) {
            throw new IllegalArgumentException("no value");
        }
        // Any stored Number is narrowed to the field's type, e.g. 2.7 stored for an int field
        // becomes 2 because intValue truncates; a non-number throws ClassCastException.
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            if (raw == boolean.class) {
                return (Boolean) stored;
            }
            Number number = (Number) stored;
            if (raw == int.class || raw == Integer.class) {
                return number.intValue();
            } else if (raw == long.class || raw == Long.class) {
                return number.longValue();
            } else if (raw == double.class || raw == Double.class) {
                return number.doubleValue();
            } else if (raw == float.class || raw == Float.class) {
                return number.floatValue();
            } else if (raw == short.class || raw == Short.class) {
                return number.shortValue();
            } else if (raw == byte.class || raw == Byte.class) {
                return number.byteValue();
            }
            // Fields typed Number keep the stored number as it is.
            return number;
        }
        if (raw == String.class) {
            // Any scalar becomes text, e.g. 5 becomes "5", but a section or a list is rejected.
            if (stored instanceof Map || stored instanceof Collection) {
                throw new IllegalArgumentException("expected a text");
            }
            return String.valueOf(stored);
        }
        if (raw.isEnum()) {
            // Enum names must match exactly, including case.
            return Enum.valueOf((Class<Enum>) raw, (String) stored);
        }
        if (raw.isAnnotationPresent(ConfigurationElement.class)) {
            // Element classes need a no-argument constructor; keys missing from the section keep
            // the new instance's initializer values.
            Object element = newInstance(raw);
            fromMap(element, (Map<?, ?>) stored, path);
            return element;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            // The ElementType annotation wins over the generic argument, but only at the field's
            // own level, since nested calls pass null.
            Type elements = elementType != null ? elementType : typeArgument(type, 0);
            // Sets are rebuilt in stored order with duplicates dropped; any other collection
            // becomes an ArrayList, so a field declared as an incompatible concrete type fails in
            // field.set and keeps its default.
            Collection<Object> collection = Set.class.isAssignableFrom(raw) ? new LinkedHashSet<>() : new ArrayList<>();
            for (Object element : (Collection<?>) stored) {
                collection.add(fromStored(element, elements, null, path));
            }
            return collection;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) stored).entrySet()) {
                map.put(fromStored(entry.getKey(), typeArgument(type, 0), null, path),
                        fromStored(entry.getValue(), typeArgument(type, 1), null, path + entry.getKey() + "."));
            }
            return map;
        }
        // Anything else, including values of raw or unresolved generic type, is accepted only if
        // the stored object already is an instance.
        return raw.cast(stored);
    }

    /**
     * Anything other than a class or a parameterized type, such as a type variable or wildcard,
     * falls back to Object.
     */
    private static Class<?> rawClass(Type type) {
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return type instanceof Class ? (Class<?>) type : Object.class;
    }

    /**
     * A raw List or Map yields Object, so its elements are taken as stored.
     */
    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }

    @SuppressWarnings("unchecked")
    private static Converter<Object, Object> converterOf(Field field) {
        ContainerTypeConverter annotation = field.getAnnotation(ContainerTypeConverter.class);
        // A new converter is built on every call, once per field per load or save, and needs a
        // no-argument constructor.
        return annotation == null ? null : (Converter<Object, Object>) newInstance(annotation.value());
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            // Allows private constructors; failures become IllegalStateException, which is logged
            // as an invalid value inside fromStored but propagates from keyOf and converterOf.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName() + " with its no-argument constructor", e);
        }
    }
}
