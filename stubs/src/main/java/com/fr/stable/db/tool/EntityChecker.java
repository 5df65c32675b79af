// Stand-in for the product's core class com.fr.stable.db.tool.EntityChecker: checks entity classes before a database is built on them.
package com.fr.stable.db.tool;

import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Checks the classes a database is to be built on: each must be a JPA entity, and two
 * different classes must not name the same table. The same class given twice is fine.
 */
public class EntityChecker {

    private EntityChecker() {
    }

    public static void check(Class[] entityClasses) {
        if (entityClasses == null) {
            return;
        }
        Map<String, Class> tables = new HashMap<String, Class>();
        for (Class entityClass : entityClasses) {
            if (entityClass == null) {
                throw new IllegalArgumentException("Entity class should not be null");
            }
            if (!entityClass.isAnnotationPresent(Entity.class)) {
                throw new IllegalArgumentException(entityClass.getName() + " is not annotated with @Entity");
            }
            Table table = (Table) entityClass.getAnnotation(Table.class);
            if (table == null || table.name().isEmpty()) {
                continue;
            }
            String name = table.name().toLowerCase(Locale.ROOT);
            Class other = tables.put(name, entityClass);
            if (other != null && other != entityClass) {
                throw new IllegalArgumentException("Entity classes " + other.getName() + " and " + entityClass.getName()
                        + " use the same table " + table.name());
            }
        }
    }
}
