// Stand-in for the product's core annotation com.fr.stable.db.entity.TableAssociation: marks an entity table as tied to others.
package com.fr.stable.db.entity;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an entity whose table is associated with other tables (foreign keys, joined
 * inheritance), so that backup and migration copy it row by row with its relations.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TableAssociation {

    boolean associated() default false;
}
