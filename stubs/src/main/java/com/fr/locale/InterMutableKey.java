// Stand-in for the product's core keys com.fr.locale.InterMutableKey: module keys for i18n resources.
package com.fr.locale;

import com.fr.module.StableKey;

/**
 * Module keys for i18n: activators add LocaleMarkers under Path in their prepare().
 */
public class InterMutableKey {

    public static final StableKey<LocaleMarker> Path = new StableKey<LocaleMarker>("i18n-path");

    private InterMutableKey() {
    }
}
