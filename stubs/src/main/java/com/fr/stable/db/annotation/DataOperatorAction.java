// Stand-in for the product's core annotation com.fr.stable.db.annotation.DataOperatorAction: marks a data-operator method as a query or a change.
package com.fr.stable.db.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a data-operator (controller) interface. The proxy that runs the method opens
 * a database session around it, and for DML also a transaction that is committed on success and
 * rolled back on failure.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DataOperatorAction {

    ActionType actionType();

    enum ActionType {
        /**
         * Reads only: a session, no transaction.
         */
        QUERY,
        /**
         * Changes data: a session and a transaction.
         */
        DML
    }
}
