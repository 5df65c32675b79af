// Stand-in for the product's core class com.fr.intelligence.IntelligenceLocalizedException: exception whose text is a locale key.
package com.fr.intelligence;

import com.fr.locale.InterProviderFactory;

import java.util.Locale;

/**
 * Exception whose text for the user is given by a locale key, translated into the user's language on demand.
 */
public abstract class IntelligenceLocalizedException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    private final String localeKey;

    /**
     * @param localeKey locale key of the text; it is also the message
     */
    public IntelligenceLocalizedException(String localeKey) {
        this(localeKey, localeKey);
    }

    public IntelligenceLocalizedException(String message, String localeKey) {
        super(message);
        this.localeKey = localeKey;
    }

    public String getLocaleKey() {
        return localeKey;
    }

    /**
     * @param locale the user's locale
     * @return the text of the locale key in that locale, or the message when there is no key
     */
    public String toLocaleVal(Locale locale) {
        if (localeKey == null) {
            return getMessage();
        }
        return InterProviderFactory.getProvider().getLocText(localeKey, locale);
    }
}
