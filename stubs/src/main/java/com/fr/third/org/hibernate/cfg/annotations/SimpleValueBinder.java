// Stand-in for the product's patch of Hibernate's SimpleValueBinder: adds the static setDriverClass(String) the project calls.
package com.fr.third.org.hibernate.cfg.annotations;

/**
 * Hibernate's own binder is kept, relocated to HibernateSimpleValueBinder (see third/pom.xml),
 * and Hibernate keeps using it; this subclass only adds the patch member the project calls.
 */
public class SimpleValueBinder extends HibernateSimpleValueBinder {

    /**
     * Told the JDBC driver class of the database that the next session factory is built for. Hibernate's own
     * binder binds the same for every database (the column types come from the dialect), so nothing is kept.
     */
    public static void setDriverClass(String driverClass) {
    }
}
