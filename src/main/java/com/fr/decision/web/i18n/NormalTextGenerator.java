/*
 * Renders the shared localized text map through the normal.tpl template.
 */
package com.fr.decision.web.i18n;

public class NormalTextGenerator extends AbstractI18nTextGenerator {
    @Override
    public String template() {
        return "/com/fr/decision/web/i18n/normal.tpl";
    }
}
