// Stand-in helper for the product's core JSON classes (com.fr.json): parsing through the relocated Jackson, wrapping and writing values.
package com.fr.json;

import com.fr.third.fasterxml.jackson.databind.DeserializationFeature;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Parsing (relocated Jackson), wrapping of Java values into JSON values, and writing JSON text.
 */
final class JSONSupport {

    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JSONSupport() {
    }

    static JsonNode parse(String text) {
        if (text == null) {
            throw new JSONException("JSON text is null");
        }
        try {
            return MAPPER.readTree(text);
        } catch (Exception e) {
            throw new JSONException("Invalid JSON text: " + e.getMessage(), e);
        }
    }

    /**
     * Turns a parsed node into JSONObject, JSONArray, String, Number, Boolean or null.
     */
    static Object fromNode(JsonNode node) {
        if (node == null || node.isNull() || node.isMissingNode()) {
            return null;
        }
        if (node.isObject()) {
            JSONObject jo = new JSONObject();
            Iterator<Map.Entry<String, JsonNode>> it = node.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                jo.putValue(e.getKey(), fromNode(e.getValue()));
            }
            return jo;
        }
        if (node.isArray()) {
            JSONArray ja = new JSONArray();
            for (JsonNode child : node) {
                ja.addValue(fromNode(child));
            }
            return ja;
        }
        if (node.isBoolean()) {
            return node.booleanValue();
        }
        if (node.isNumber()) {
            return node.numberValue();
        }
        return node.asText();
    }

    /**
     * Wraps a Java value as a JSON value: maps become JSONObject, collections and arrays
     * JSONArray, other beans JSONObject (through their properties), characters and enums their
     * text; strings, numbers and booleans stay as they are.
     */
    static Object wrap(Object value) {
        if (value == null || value instanceof JSONObject || value instanceof JSONArray
                || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value);
        }
        if (value instanceof Collection || value.getClass().isArray()) {
            return new JSONArray(value);
        }
        try {
            return fromNode(MAPPER.valueToTree(value));
        } catch (IllegalArgumentException e) {
            return value.toString();
        }
    }

    /**
     * Turns a JSON value into plain Java: JSONObject to Map, JSONArray to List.
     */
    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).toMap();
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).toList();
        }
        return value;
    }

    static void write(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof String) {
            quote(sb, (String) value);
        } else if (value instanceof Number) {
            Number n = (Number) value;
            if ((n instanceof Double && (((Double) n).isNaN() || ((Double) n).isInfinite()))
                    || (n instanceof Float && (((Float) n).isNaN() || ((Float) n).isInfinite()))) {
                sb.append("null");
            } else {
                sb.append(n.toString());
            }
        } else if (value instanceof Boolean) {
            sb.append(value.toString());
        } else if (value instanceof JSONObject || value instanceof JSONArray) {
            sb.append(value.toString());
        } else {
            Object wrapped = wrap(value);
            if (wrapped instanceof String) {
                quote(sb, (String) wrapped);
            } else {
                write(sb, wrapped);
            }
        }
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
