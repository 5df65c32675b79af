// Stand-in for the product's core class com.fr.stable.db.tool.EntityKeyValidator: lets only JPA entity classes be added as database entities.
package com.fr.stable.db.tool;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;
import com.fr.third.javax.persistence.Entity;

/**
 * Accepts a class offered as a database entity only when it is a JPA entity (annotated with
 * {@code @Entity}); the others are logged and left out.
 */
public class EntityKeyValidator implements Filter<Class> {

    public EntityKeyValidator() {
    }

    @Override
    public boolean accept(Class entityClass) {
        if (entityClass != null && entityClass.isAnnotationPresent(Entity.class)) {
            return true;
        }
        FineLoggerFactory.getLogger().error("{} is not an entity class and is not added to the database", entityClass);
        return false;
    }
}
