// Stand-in for the product's core class com.fr.general.MockSeverI18n: i18n texts while the platform runs in its fallback (deployment) mode.
package com.fr.general;

import com.fr.locale.InterMutableKey;
import com.fr.locale.LocaleMarker;
import com.fr.locale.LocaleScope;
import com.fr.module.Module;
import com.fr.module.extension.PrepareAdaptor;

/**
 * When the platform can't start and serves only its deployment pages, no module registers
 * i18n resources; start() runs a one-module tree that registers the platform's own bundles,
 * so that texts are found as in normal running.
 */
public class MockSeverI18n {

    private static Module module;

    private MockSeverI18n() {
    }

    public static synchronized void start() {
        if (module != null) {
            return;
        }
        module = Module.create("MockServerI18n");
        module.addChild(new I18nActivator());
        module.start();
    }

    private static final class I18nActivator extends PrepareAdaptor {

        @Override
        public void prepare() {
            addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/decision/server/i18n/server", LocaleScope.SERVER));
            addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/decision/web/i18n/dec", LocaleScope.WEB));
            addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/fineui/i18n/fineui", LocaleScope.WEB));
            addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/fineui/i18n/fineui", LocaleScope.SERVER));
        }
    }
}
