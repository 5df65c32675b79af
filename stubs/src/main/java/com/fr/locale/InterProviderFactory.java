// Stand-in for the product's core class com.fr.locale.InterProviderFactory: the i18n text providers.
package com.fr.locale;

/**
 * The i18n text providers: getProvider() for the server's own messages (LocaleScope.SERVER),
 * getFrontProvider() and getClientProvider() for texts shown by the web front end
 * (LocaleScope.WEB).
 */
public class InterProviderFactory {

    private static final InterProvider SERVER = new InterProvider(LocaleScope.SERVER);

    private static final InterProvider WEB = new InterProvider(LocaleScope.WEB);

    private InterProviderFactory() {
    }

    public static InterProvider getProvider() {
        return SERVER;
    }

    public static InterProvider getFrontProvider() {
        return WEB;
    }

    public static InterProvider getClientProvider() {
        return WEB;
    }
}
