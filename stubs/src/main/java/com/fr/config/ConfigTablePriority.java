// Stand-in for the product's core annotation com.fr.config.ConfigTablePriority: the role of a configuration table in a backup.
package com.fr.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a configuration entity as the main table of the configuration store or as a fellow
 * table that is backed up and restored together with it.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigTablePriority {

    Type value();
}
