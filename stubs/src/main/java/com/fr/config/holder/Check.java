// Stand-in for the product's core annotation com.fr.config.holder.Check: marks a holder whose changes are reported to ConfigCallBacks.
package com.fr.config.holder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a holder field: when a committed change sets it, the {@link ConfigCallBack}s that accept the configuration
 * get the new value under {@code new CheckedKey(clazz(), value())}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Check {

    Class<?> clazz();

    String value();
}
