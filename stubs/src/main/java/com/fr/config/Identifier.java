// Stand-in for the product's core annotation com.fr.config.Identifier: marks a holder field shown in the visual configuration page.
package com.fr.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a holder field of a configuration as an item of the visual configuration page.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Identifier {

    /**
     * @return key of the item
     */
    String value();

    String name() default "";

    String description() default "";

    String group() default "";

    /**
     * @return whether a change needs a restart of the server
     */
    boolean restart() default false;

    Status status() default Status.SHOW;
}
