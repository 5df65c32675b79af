// Stand-in for the product's core class com.fr.base.Parameter: a named parameter of a data set with its default value.
package com.fr.base;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.general.DateUtils;
import com.fr.json.JSONObject;
import com.fr.stable.ParameterProvider;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A named parameter of a data set with its default value (text, number, boolean or date). Kept inside a stored
 * data set, so its name and value are holders.
 */
public class Parameter extends UniqueKey implements ParameterProvider {

    private static final long serialVersionUID = 1L;
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private Conf<String> name = Holders.simple("");
    private Conf<Object> value = Holders.obj("", Object.class);

    public Parameter() {
    }

    public Parameter(String name) {
        this.name.set(name);
    }

    public Parameter(String name, Object value) {
        this.name.set(name);
        this.value.set(value == null ? "" : value);
    }

    /**
     * Reads a parameter from {"name": ..., "type": ..., "value": ...}, the type being the simple class name of the
     * value (String, Integer, Long, Double, Float, BigDecimal, Boolean, Date); text when absent or unknown.
     */
    public static Parameter getParameterFromJson(JSONObject json) {
        return new Parameter(json.optString("name", ""), convert(json.optString("type", "String"), json.optString("value", "")));
    }

    /**
     * A value given as text, converted to the named type; the text itself when it does not convert.
     */
    public static Object convert(String type, String text) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        try {
            switch (type == null ? "" : type) {
                case "Integer":
                    return trimmed.isEmpty() ? 0 : Integer.valueOf(trimmed);
                case "Long":
                    return trimmed.isEmpty() ? 0L : Long.valueOf(trimmed);
                case "Double":
                    return trimmed.isEmpty() ? 0D : Double.valueOf(trimmed);
                case "Float":
                    return trimmed.isEmpty() ? 0F : Float.valueOf(trimmed);
                case "BigDecimal":
                    return trimmed.isEmpty() ? BigDecimal.ZERO : new BigDecimal(trimmed);
                case "Boolean":
                    return Boolean.valueOf(trimmed);
                case "Date":
                    return trimmed.isEmpty() ? new Date() : parseDate(trimmed);
                default:
                    return text;
            }
        } catch (NumberFormatException | ParseException e) {
            return text;
        }
    }

    private static Date parseDate(String text) throws ParseException {
        if (text.matches("-?\\d{9,}")) {
            return new Date(Long.parseLong(text));
        }
        String pattern = text.length() <= 10 ? "yyyy-MM-dd" : DATE_FORMAT;
        return new SimpleDateFormat(pattern).parse(text);
    }

    @Override
    public String getName() {
        return name.get();
    }

    @Override
    public Object getValue() {
        return value.get();
    }

    @Override
    public String valueToString() {
        Object v = getValue();
        if (v == null) {
            return "";
        }
        if (v instanceof Date) {
            return DateUtils.getDate2LStr((Date) v);
        }
        return v.toString();
    }

    @Override
    public String toString() {
        return getName() + "=" + valueToString();
    }
}
