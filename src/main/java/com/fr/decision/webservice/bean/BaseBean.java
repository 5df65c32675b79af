/*
 * Base for web-service beans: serializable and cloneable, it ignores unknown JSON properties when
 * reading and carries a free-form extraAttribute map that is left out of JSON while empty.
 * getFieldValueString flattens a subclass's own field values into one string.
 */
package com.fr.decision.webservice.bean;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseBean implements Serializable, Cloneable {
    private static final long serialVersionUID = 7424912603093783258L;
    /**
     * Starts as an empty HashMap, and the setter replaces it by reference.
     */
    @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
    private Map<Object, Object> extraAttribute = new HashMap<>();

    public Map<Object, Object> getExtraAttribute() {
        return this.extraAttribute;
    }

    public void setExtraAttribute(Map<Object, Object> extraAttribute) {
        this.extraAttribute = extraAttribute;
    }

    /**
     * Reads only the fields declared by the runtime subclass, including static ones such as
     * serialVersionUID but not inherited ones like extraAttribute. It appends each value with no
     * separator, null as "null", and skips any field that cannot be read.
     */
    @JsonIgnore
    public String getFieldValueString() {
        Field[] fields = this.getClass().getDeclaredFields();
        StringBuilder stringBuilder = new StringBuilder();
        Arrays.stream(fields).forEach(field -> {
            field.setAccessible(true);
            try {
                stringBuilder.append(field.get(this));
            } catch (IllegalAccessException ignored) {
            }
        });
        return stringBuilder.toString();
    }
}
