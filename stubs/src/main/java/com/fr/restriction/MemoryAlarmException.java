// Stand-in for the product's core class com.fr.restriction.MemoryAlarmException: a calculation stopped because memory ran short.
package com.fr.restriction;

/**
 * A calculation was stopped because memory ran short. Its message is the configured text or,
 * when none is configured, an i18n key.
 */
public class MemoryAlarmException extends RuntimeException {

    private final String localeKey;

    private MemoryAlarmException(String localeKey) {
        super(localeKey);
        this.localeKey = localeKey;
    }

    /**
     * An exception with the message, or with the i18n key when the message is empty.
     */
    public static MemoryAlarmException createIfEmpty(String message, String localeKey) {
        return new MemoryAlarmException(message == null || message.trim().isEmpty() ? localeKey : message);
    }

    /**
     * The configured text or the i18n key (see createIfEmpty).
     */
    public String getLocaleKey() {
        return localeKey;
    }
}
