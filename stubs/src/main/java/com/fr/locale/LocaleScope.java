// Stand-in for the product's core enum com.fr.locale.LocaleScope: where a set of texts is shown.
package com.fr.locale;

/**
 * Where a set of texts is used: by the server's own messages or by the web front end.
 */
public enum LocaleScope {
    SERVER,
    WEB
}
