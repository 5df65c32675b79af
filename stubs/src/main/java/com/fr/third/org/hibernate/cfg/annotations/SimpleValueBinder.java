// Stand-in for the product's patch of Hibernate's SimpleValueBinder: adds the static setDriverClass(String) the project calls.
package com.fr.third.org.hibernate.cfg.annotations;

/**
 * Hibernate's own binder is kept, relocated to HibernateSimpleValueBinder (see third/pom.xml),
 * and Hibernate keeps using it; this subclass only adds the patch member: the JDBC driver class
 * of the database the next mappings are bound for.
 */
public class SimpleValueBinder extends HibernateSimpleValueBinder {

    private static volatile String driverClass;

    /**
     * Records the driver class of the database that the next session factory is built for.
     */
    public static void setDriverClass(String driverClass) {
        SimpleValueBinder.driverClass = driverClass;
    }
}
