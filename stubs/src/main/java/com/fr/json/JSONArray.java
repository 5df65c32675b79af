// Stand-in for the product's core class com.fr.json.JSONArray: a JSON array in the manner of org.json.
package com.fr.json;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A JSON array in the manner of org.json: getX throws JSONException when the index is out of
 * range or the value is of another type, optX answers a default instead.
 */
public class JSONArray implements JSON {

    private final List<Object> list = new ArrayList<Object>();

    public JSONArray() {
    }

    /**
     * Parses a JSON array text.
     */
    public JSONArray(String text) throws JSONException {
        Object value = JSONSupport.fromNode(JSONSupport.parse(text));
        if (!(value instanceof JSONArray)) {
            throw new JSONException("A JSON array text must begin with '['");
        }
        list.addAll(((JSONArray) value).list);
    }

    /**
     * An array holding the items of a Java array or collection, wrapped as JSON values.
     */
    public JSONArray(Object arrayOrCollection) throws JSONException {
        if (arrayOrCollection instanceof Collection) {
            for (Object item : (Collection<?>) arrayOrCollection) {
                list.add(JSONSupport.wrap(item));
            }
        } else if (arrayOrCollection != null && arrayOrCollection.getClass().isArray()) {
            int length = Array.getLength(arrayOrCollection);
            for (int i = 0; i < length; i++) {
                list.add(JSONSupport.wrap(Array.get(arrayOrCollection, i)));
            }
        } else if (arrayOrCollection != null) {
            throw new JSONException("JSONArray initial value should be a string, array or collection.");
        }
    }

    public static JSONArray create() {
        return new JSONArray();
    }

    void addValue(Object value) {
        list.add(value);
    }

    public int length() {
        return list.size();
    }

    Object opt(int index) {
        return index < 0 || index >= list.size() ? null : list.get(index);
    }

    Object get(int index) throws JSONException {
        Object value = opt(index);
        if (value == null) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        return value;
    }

    public String getString(int index) throws JSONException {
        Object value = get(index);
        if (value instanceof String) {
            return (String) value;
        }
        throw new JSONException("JSONArray[" + index + "] is not a string.");
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        Object value = get(index);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
    }

    public JSONObject optJSONObject(int index) {
        Object value = opt(index);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    /**
     * The items as a new list of plain Java values (nested objects as maps, arrays as lists).
     */
    List<Object> toList() {
        List<Object> result = new ArrayList<Object>();
        for (Object item : list) {
            result.add(JSONSupport.unwrap(item));
        }
        return result;
    }

    static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                return new java.math.BigDecimal(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String && "true".equalsIgnoreCase(((String) value).trim());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            JSONSupport.write(sb, list.get(i));
        }
        return sb.append(']').toString();
    }
}
