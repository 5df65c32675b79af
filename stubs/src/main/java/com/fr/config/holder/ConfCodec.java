// Stand-in part of the product's configuration core (com.fr.config.holder): writes holder values as JSON text and reads them back.
package com.fr.config.holder;

import com.fr.config.utils.UniqueKey;
import com.fr.config.utils.ValueReader;
import com.fr.config.utils.ValueWriter;
import com.fr.third.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fr.third.fasterxml.jackson.annotation.PropertyAccessor;
import com.fr.third.fasterxml.jackson.databind.DeserializationFeature;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.fasterxml.jackson.databind.SerializationFeature;
import com.fr.third.fasterxml.jackson.databind.node.ArrayNode;
import com.fr.third.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fr.third.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stored form of a holder's value: JSON text. Strings, booleans and numbers are plain JSON values;
 * every other value is an object naming its class under "@class": enums by name, colours and dates by number,
 * collections and maps element by element, a {@link UniqueKey} (or any object made of holders) by the values
 * of its holders, and any other object by its fields through Jackson. Map keys of a type with a registered
 * {@link ValueWriter} are written with it and read back with the matching {@link ValueReader}.
 */
final class ConfCodec {

    private static final String CLASS = "@class";
    private static final String VALUE = "@value";
    private static final String ITEMS = "@items";
    private static final String ENTRIES = "@entries";
    private static final String CONFS = "@confs";
    private static final String BEAN = "@bean";
    private static final String WRITER = "@writer";

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Map<Class<?>, List<Field>> CONF_FIELDS = new ConcurrentHashMap<Class<?>, List<Field>>();

    static {
        MAPPER.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
        MAPPER.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        MAPPER.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    }

    private ConfCodec() {
    }

    static String write(Object value) {
        try {
            return MAPPER.writeValueAsString(encode(value));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot store configuration value of " + value.getClass().getName(), e);
        }
    }

    static Object read(String text, Class<?> type) {
        try {
            return decode(MAPPER.readTree(text), type);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read stored configuration value " + text, e);
        }
    }

    /**
     * The fields of a class and its superclasses that hold a {@link Conf}, made accessible.
     */
    static List<Field> confFields(Class<?> clazz) {
        List<Field> fields = CONF_FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<Field>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && Conf.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            CONF_FIELDS.put(clazz, fields);
        }
        return fields;
    }

    /**
     * The name a holder field is stored under: its name, prefixed by its class's simple name when a field of
     * another class in the hierarchy has the same name.
     */
    private static String key(Field field, List<Field> fields) {
        for (Field other : fields) {
            if (other != field && other.getName().equals(field.getName())) {
                return field.getDeclaringClass().getSimpleName() + "." + field.getName();
            }
        }
        return field.getName();
    }

    static boolean isComposite(Object value) {
        return value instanceof UniqueKey || (value != null && !isPlain(value.getClass()) && !confFields(value.getClass()).isEmpty());
    }

    private static boolean isPlain(Class<?> c) {
        return c.isPrimitive() || c == String.class || Number.class.isAssignableFrom(c) || c == Boolean.class
                || c == Character.class || c.isEnum() || c.getName().startsWith("java.");
    }

    private static JsonNode encode(Object value) throws Exception {
        if (value == null) {
            return NODES.nullNode();
        }
        if (value instanceof String) {
            return NODES.textNode((String) value);
        }
        if (value instanceof Boolean) {
            return NODES.booleanNode((Boolean) value);
        }
        if (value instanceof Integer) {
            return NODES.numberNode((Integer) value);
        }
        if (value instanceof Double) {
            return NODES.numberNode((Double) value);
        }
        if (value instanceof Character) {
            return NODES.textNode(String.valueOf(value));
        }
        ObjectNode node = NODES.objectNode();
        if (value instanceof Number) {
            // other number types keep their class, so they read back as the same type
            node.put(CLASS, value.getClass().getName());
            node.put(VALUE, value.toString());
        } else if (value instanceof Enum) {
            node.put(CLASS, ((Enum<?>) value).getDeclaringClass().getName());
            node.put(VALUE, ((Enum<?>) value).name());
        } else if (value instanceof Color) {
            node.put(CLASS, Color.class.getName());
            node.put(VALUE, ((Color) value).getRGB());
        } else if (value instanceof Date) {
            node.put(CLASS, value.getClass().getName());
            node.put(VALUE, ((Date) value).getTime());
        } else if (value instanceof Collection) {
            node.put(CLASS, value.getClass().getName());
            ArrayNode items = node.putArray(ITEMS);
            for (Object item : (Collection<?>) value) {
                items.add(encode(item));
            }
        } else if (value instanceof Map) {
            node.put(CLASS, value.getClass().getName());
            ArrayNode entries = node.putArray(ENTRIES);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                ArrayNode pair = entries.addArray();
                pair.add(encodeKey(entry.getKey()));
                pair.add(encode(entry.getValue()));
            }
        } else if (isComposite(value)) {
            node.put(CLASS, value.getClass().getName());
            ObjectNode confs = node.putObject(CONFS);
            List<Field> fields = confFields(value.getClass());
            for (Field field : fields) {
                Conf<?> conf = (Conf<?>) field.get(value);
                if (conf != null) {
                    confs.set(key(field, fields), encode(conf.value));
                }
            }
        } else {
            node.put(CLASS, value.getClass().getName());
            node.set(BEAN, MAPPER.valueToTree(value));
        }
        return node;
    }

    private static JsonNode encodeKey(Object key) throws Exception {
        Map.Entry<Class<?>, ValueWriter<?>> writer = ValueWriter.find(key);
        if (writer == null) {
            return encode(key);
        }
        ObjectNode node = NODES.objectNode();
        node.put(WRITER, writer.getKey().getName());
        node.put(VALUE, write(writer.getValue(), key));
        return node;
    }

    @SuppressWarnings("unchecked")
    private static String write(ValueWriter<?> writer, Object key) {
        return ((ValueWriter<Object>) writer).writeObject(key);
    }

    private static Object decode(JsonNode node, Class<?> type) throws Exception {
        if (node == null || node.isNull() || node.isMissingNode()) {
            return null;
        }
        if (node.isTextual()) {
            String text = node.asText();
            if ((type == Character.class || type == char.class) && text.length() > 0) {
                return text.charAt(0);
            }
            return text;
        }
        if (node.isBoolean()) {
            return node.booleanValue();
        }
        if (node.isNumber()) {
            return coerceNumber(node.numberValue(), type);
        }
        if (node.isArray()) {
            List<Object> list = new ArrayList<Object>();
            for (JsonNode item : node) {
                list.add(decode(item, null));
            }
            return list;
        }
        if (node.has(WRITER)) {
            ValueReader<?> reader = ValueReader.find(loadClass(node.get(WRITER).asText()));
            String text = node.get(VALUE).asText();
            return reader == null ? text : reader.covert(text);
        }
        Class<?> clazz = loadClass(node.get(CLASS).asText());
        if (Number.class.isAssignableFrom(clazz)) {
            return coerceNumber(new BigDecimal(node.get(VALUE).asText()), clazz);
        }
        if (clazz.isEnum()) {
            return enumValue(clazz, node.get(VALUE).asText());
        }
        if (clazz == Color.class) {
            return new Color(node.get(VALUE).asInt(), true);
        }
        if (Date.class.isAssignableFrom(clazz)) {
            Date date = (Date) newInstance(clazz, Date.class);
            date.setTime(node.get(VALUE).asLong());
            return date;
        }
        if (node.has(ITEMS)) {
            Collection<Object> collection = newCollection(clazz);
            for (JsonNode item : node.get(ITEMS)) {
                collection.add(decode(item, null));
            }
            return collection;
        }
        if (node.has(ENTRIES)) {
            Map<Object, Object> map = newMap(clazz);
            for (JsonNode pair : node.get(ENTRIES)) {
                map.put(decode(pair.get(0), null), decode(pair.get(1), null));
            }
            return map;
        }
        if (node.has(CONFS)) {
            Object object = newInstance(clazz, null);
            JsonNode confs = node.get(CONFS);
            List<Field> fields = confFields(clazz);
            for (Field field : fields) {
                Conf<Object> conf = cast(field.get(object));
                String key = key(field, fields);
                if (conf != null && confs.has(key)) {
                    conf.value = conf.coerce(decode(confs.get(key), conf.valueType));
                }
            }
            return object;
        }
        return MAPPER.treeToValue(node.get(BEAN), clazz);
    }

    @SuppressWarnings("unchecked")
    private static Conf<Object> cast(Object conf) {
        return (Conf<Object>) conf;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> clazz, String name) {
        return Enum.valueOf((Class) clazz, name);
    }

    /**
     * Converts a number to the given number type; other types leave it as it is.
     */
    static Object coerceNumber(Number number, Class<?> type) {
        if (type == Integer.class || type == int.class) {
            return number.intValue();
        }
        if (type == Long.class || type == long.class) {
            return number.longValue();
        }
        if (type == Double.class || type == double.class) {
            return number.doubleValue();
        }
        if (type == Float.class || type == float.class) {
            return number.floatValue();
        }
        if (type == Short.class || type == short.class) {
            return number.shortValue();
        }
        if (type == Byte.class || type == byte.class) {
            return number.byteValue();
        }
        if (type == BigDecimal.class) {
            return new BigDecimal(number.toString());
        }
        if (type == java.math.BigInteger.class) {
            return new BigDecimal(number.toString()).toBigInteger();
        }
        if (type == String.class) {
            return number.toString();
        }
        return number;
    }

    private static Class<?> loadClass(String name) throws ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            return Class.forName(name, false, loader == null ? ConfCodec.class.getClassLoader() : loader);
        } catch (ClassNotFoundException e) {
            return Class.forName(name, false, ConfCodec.class.getClassLoader());
        }
    }

    private static Object newInstance(Class<?> clazz, Class<?> fallback) throws Exception {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            if (fallback != null) {
                return fallback.getDeclaredConstructor().newInstance();
            }
            throw e;
        }
    }

    /**
     * A new instance of a stored collection or map class, null when that one can't be made (an anonymous
     * subclass, an unmodifiable view): a plain class of the same kind is made then.
     */
    private static Object newContainer(Class<?> clazz) {
        if (clazz.isAnonymousClass() || clazz.getName().startsWith("java.util.Collections$")
                || clazz.getName().startsWith("java.util.ImmutableCollections$")) {
            return null;
        }
        try {
            return newInstance(clazz, null);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Collection<Object> newCollection(Class<?> clazz) {
        Object made = newContainer(clazz);
        if (made != null) {
            return (Collection<Object>) made;
        }
        if (SortedSet.class.isAssignableFrom(clazz)) {
            return new TreeSet<Object>();
        }
        if (Set.class.isAssignableFrom(clazz)) {
            return new LinkedHashSet<Object>();
        }
        return new ArrayList<Object>();
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> newMap(Class<?> clazz) {
        Object made = newContainer(clazz);
        if (made != null) {
            return (Map<Object, Object>) made;
        }
        if (SortedMap.class.isAssignableFrom(clazz)) {
            return new TreeMap<Object, Object>();
        }
        return new LinkedHashMap<Object, Object>();
    }

    /**
     * A copy of a collection or map (the same kind, same order), used when a holder is cloned.
     */
    @SuppressWarnings("unchecked")
    static Object copyContainer(Object value) {
        if (value instanceof Collection) {
            Collection<Object> copy = newCollection(value.getClass());
            copy.addAll((Collection<Object>) value);
            return copy;
        }
        if (value instanceof Map) {
            Map<Object, Object> copy = newMap(value.getClass());
            copy.putAll((Map<Object, Object>) value);
            return copy;
        }
        return value;
    }

    static Iterator<?> children(Object value) {
        if (value instanceof Collection) {
            return ((Collection<?>) value).iterator();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).values().iterator();
        }
        return null;
    }
}
