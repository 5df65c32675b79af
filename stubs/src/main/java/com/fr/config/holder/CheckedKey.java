// Stand-in for the product's core class com.fr.config.holder.CheckedKey: names a checked holder (class and key) in a change report.
package com.fr.config.holder;

import java.util.Objects;

/**
 * Names a holder marked with {@link Check}: the class and the key given there.
 */
public class CheckedKey {

    private final Class<?> clazz;
    private final String key;

    public CheckedKey(Class<?> clazz, String key) {
        this.clazz = clazz;
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CheckedKey)) {
            return false;
        }
        CheckedKey other = (CheckedKey) o;
        return Objects.equals(clazz, other.clazz) && Objects.equals(key, other.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(clazz, key);
    }

    @Override
    public String toString() {
        return (clazz == null ? "" : clazz.getName()) + "#" + key;
    }
}
