// Stand-in for the product's core configuration com.fr.i18n.LanguageConfig: the platform's global language.
package com.fr.i18n;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.general.GeneralUtils;

import java.util.Locale;

/**
 * The platform's global language, kept as a locale name such as "zh_CN"; the default, zh_CN, lets each browser's
 * language decide.
 */
public class LanguageConfig extends DefaultConfiguration {

    private static volatile LanguageConfig instance;

    private Conf<String> locale = Holders.simple(Locale.CHINA.toString());

    public static LanguageConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(LanguageConfig.class);
        }
        return instance;
    }

    public Locale getLocale() {
        return GeneralUtils.createLocale(locale.get());
    }
}
