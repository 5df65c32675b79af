// Stand-in for the product's core class com.fr.locale.LocaleMarker: names a properties bundle of texts and its scope.
package com.fr.locale;

/**
 * Names a bundle of texts: the resource path without locale suffix and extension (for example
 * "com/fr/decision/server/i18n/server" for server_zh_CN.properties, server_en_US.properties ...)
 * and the scope it serves.
 */
public class LocaleMarker {

    private final String path;
    private final LocaleScope scope;

    private LocaleMarker(String path, LocaleScope scope) {
        this.path = path;
        this.scope = scope;
    }

    public static LocaleMarker create(String path, LocaleScope scope) {
        return new LocaleMarker(path, scope);
    }

    String getPath() {
        return path;
    }

    LocaleScope getScope() {
        return scope;
    }
}
