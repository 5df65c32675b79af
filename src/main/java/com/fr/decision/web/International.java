/*
 * Points the generated i18n script at I18nTextGenerator by returning that class's fully qualified
 * name. KEY is the only instance.
 */
package com.fr.decision.web;

import com.fr.decision.web.i18n.I18nTextGenerator;

public class International extends AbstractInternational {

    public static final International KEY = new International();

    private International() {

    }

    @Override
    public String className() {
        return I18nTextGenerator.class.getName();
    }
}
