// Stand-in for the product's core class com.fr.config.holder.Conf: holds one configuration value with its default.
package com.fr.config.holder;

import com.fr.config.Configuration;

/**
 * Holds one value of a configuration, starting from its default. When the holder is a field of a configuration
 * handed out by {@link com.fr.config.ConfigContext} (or of a value kept inside one), reading loads the stored value
 * from the platform database once it is up (until then the default answers), and setting stores the value there,
 * at once or when the surrounding {@link com.fr.transaction.Configurations#update} commits.
 */
public class Conf<T> implements Cloneable {

    volatile T value;
    final Class<?> valueType;
    private String nameSpace;
    private String property;

    /**
     * Set for a holder bound as a field of a configuration: the configuration it belongs to.
     */
    volatile Configuration owner;
    /**
     * Set for a holder inside a value kept by a bound holder: that bound holder, which stores it.
     */
    volatile Conf<?> parent;
    volatile CheckedKey checkedKey;
    volatile boolean loaded = true;
    volatile boolean pending;
    volatile String storedText;
    volatile String defaultText;
    String storeId;

    public Conf(T defaultValue, Class<?> valueType) {
        this.value = defaultValue;
        this.valueType = valueType != null ? valueType : defaultValue != null ? defaultValue.getClass() : Object.class;
    }

    public T get() {
        ConfPersistence.ensureLoaded(this);
        return value;
    }

    public void set(T value) {
        ConfPersistence.ensureLoaded(this);
        this.value = coerce(value);
        changed();
    }

    public Conf<T> setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
        return this;
    }

    public Conf<T> setProperty(String property) {
        this.property = property;
        return this;
    }

    String getNameSpace() {
        return nameSpace;
    }

    String getProperty() {
        return property;
    }

    /**
     * Tells the store that this holder's value (or something inside it) has changed.
     */
    protected void changed() {
        ConfPersistence.changed(this);
    }

    /**
     * Brings a value set from outside (a number read from JSON, a text) to the type of the default.
     */
    @SuppressWarnings("unchecked")
    T coerce(Object value) {
        if (value instanceof Number && valueType != Object.class && !valueType.isInstance(value)) {
            return (T) ConfCodec.coerceNumber((Number) value, valueType);
        }
        if (value instanceof String && valueType == Boolean.class) {
            return (T) Boolean.valueOf((String) value);
        }
        if (value instanceof String && Number.class.isAssignableFrom(valueType) && !((String) value).trim().isEmpty()) {
            return (T) ConfCodec.coerceNumber(new java.math.BigDecimal(((String) value).trim()), valueType);
        }
        return (T) value;
    }

    /**
     * A holder of the same value (collections and maps copied), not bound to any configuration.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        Conf<T> cloned = (Conf<T>) super.clone();
        cloned.value = (T) ConfCodec.copyContainer(get());
        cloned.owner = null;
        cloned.parent = null;
        cloned.loaded = true;
        cloned.pending = false;
        cloned.storedText = null;
        cloned.defaultText = null;
        cloned.storeId = null;
        return cloned;
    }
}
