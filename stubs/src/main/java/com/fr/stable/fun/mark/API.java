// Stand-in for the product's core annotation com.fr.stable.fun.mark.API: the interface level a plug-in provider base is written for.
package com.fr.stable.fun.mark;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a plug-in provider base with the interface level it is written for.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface API {

    int level();
}
