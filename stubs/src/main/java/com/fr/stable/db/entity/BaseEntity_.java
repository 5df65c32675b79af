// Stand-in for the product's core class com.fr.stable.db.entity.BaseEntity_: JPA static metamodel of BaseEntity.
package com.fr.stable.db.entity;

import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

/**
 * Static metamodel of {@link BaseEntity}; Hibernate fills the attribute when the session
 * factory is built.
 */
@StaticMetamodel(BaseEntity.class)
public abstract class BaseEntity_ {
    public static volatile SingularAttribute<BaseEntity, String> id;
}
