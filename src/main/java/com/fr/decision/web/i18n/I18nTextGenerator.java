/*
 * Renders the shared localized text map through the i18n.tpl template.
 */
package com.fr.decision.web.i18n;

public class I18nTextGenerator extends AbstractI18nTextGenerator {
    @Override
    public String template() {
        return "/com/fr/decision/web/i18n/i18n.tpl";
    }
}
