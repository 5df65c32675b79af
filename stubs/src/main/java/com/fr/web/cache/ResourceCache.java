// Stand-in for the product's core annotation com.fr.web.cache.ResourceCache: marks a request handler whose answers browsers may cache.
package com.fr.web.cache;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A handler serving static resources; their answers stay valid until {@link ResourceModify} marks the
 * resources changed.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface ResourceCache {
}
