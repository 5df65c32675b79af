// Stand-in for the product's core annotation com.fr.config.Visualization: marks a configuration shown in the visual configuration page.
package com.fr.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a configuration class whose {@link Identifier} fields are listed in the visual configuration page.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Visualization {

    /**
     * @return the category (module) the items are listed under
     */
    String category();

    /**
     * @return order of the category, lower first
     */
    int priority() default 0;
}
