// Stand-in for the product's core class com.fr.json.JSONObject: an ordered JSON object in the manner of org.json.
package com.fr.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ordered JSON object in the manner of org.json: getX throws JSONException when the key is
 * missing or of another type, optX answers a default instead. Parsing hands on to the
 * relocated Jackson.
 */
public class JSONObject implements JSON {

    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public JSONObject() {
    }

    /**
     * Parses a JSON object text.
     */
    public JSONObject(String text) throws JSONException {
        Object value = JSONSupport.fromNode(JSONSupport.parse(text));
        if (!(value instanceof JSONObject)) {
            throw new JSONException("A JSON object text must begin with '{'");
        }
        map.putAll(((JSONObject) value).map);
    }

    /**
     * An object holding the map's entries (keys as text, values wrapped as JSON values).
     */
    JSONObject(Map<?, ?> source) {
        if (source != null) {
            for (Map.Entry<?, ?> e : source.entrySet()) {
                putValue(String.valueOf(e.getKey()), JSONSupport.wrap(e.getValue()));
            }
        }
    }

    public static JSONObject create() {
        return new JSONObject();
    }

    /**
     * An object holding the bean's properties (through the relocated Jackson).
     */
    public static JSONObject mapFrom(Object bean) {
        if (bean == null) {
            return new JSONObject();
        }
        Object value = JSONSupport.wrap(bean);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("Not an object: " + bean.getClass().getName());
    }

    /**
     * This object's content as a bean of the type (through the relocated Jackson).
     */
    public <T> T mapTo(Class<T> type) {
        try {
            return JSONSupport.MAPPER.convertValue(toMap(), type);
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    void putValue(String key, Object value) {
        map.put(key, value);
    }

    /**
     * Puts the value (wrapped as a JSON value) under the key; a null value removes the key.
     */
    public JSONObject put(String key, Object value) throws JSONException {
        if (key == null) {
            throw new JSONException("Null key.");
        }
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, JSONSupport.wrap(value));
        }
        return this;
    }

    Object get(String key) throws JSONException {
        Object value = opt(key);
        if (value == null) {
            throw new JSONException("JSONObject[" + key + "] not found.");
        }
        return value;
    }

    Object opt(String key) {
        return key == null ? null : map.get(key);
    }

    public boolean has(String key) {
        return map.containsKey(key);
    }

    public Object remove(String key) {
        return map.remove(key);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Iterator<String> keys() {
        return map.keySet().iterator();
    }

    public String getString(String key) throws JSONException {
        Object value = get(key);
        if (value instanceof String) {
            return (String) value;
        }
        throw new JSONException("JSONObject[" + key + "] is not a string.");
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        Object value = get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("JSONObject[" + key + "] is not a JSONArray.");
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String defaultValue) {
        Object value = opt(key);
        return value == null ? defaultValue : value.toString();
    }

    public int optInt(String key) {
        return optInt(key, 0);
    }

    public int optInt(String key, int defaultValue) {
        Number n = JSONArray.toNumber(opt(key));
        return n == null ? defaultValue : n.intValue();
    }

    public long optLong(String key) {
        Number n = JSONArray.toNumber(opt(key));
        return n == null ? 0L : n.longValue();
    }

    public boolean optBoolean(String key) {
        return JSONArray.toBoolean(opt(key));
    }

    public JSONArray optJSONArray(String key) {
        Object value = opt(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /**
     * The entries as a new map of plain Java values (nested objects as maps, arrays as lists).
     */
    public Map<String, Object> toMap() {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            result.put(e.getKey(), JSONSupport.unwrap(e.getValue()));
        }
        return result;
    }

    /**
     * The entries as a new map (nested values stay JSON values).
     */
    public Map<String, Object> getMap() {
        return new LinkedHashMap<String, Object>(map);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            JSONSupport.quote(sb, e.getKey());
            sb.append(':');
            JSONSupport.write(sb, e.getValue());
        }
        return sb.append('}').toString();
    }
}
