/*
 * The static JPA metamodel for DepartmentEntity, whose attributes the persistence provider sets.
 * Criteria queries use these handles to filter or sort departments by full path, enabled flag,
 * name, description, alias and parent id without spelling out column names.
 */
package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DepartmentEntity.class)
public abstract class DepartmentEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<DepartmentEntity, String> fullPath;
    /**
     * Typed Boolean, the boxed form that metamodel attributes use for a boolean field.
     */
    public static volatile SingularAttribute<DepartmentEntity, Boolean> enable;
    public static volatile SingularAttribute<DepartmentEntity, String> name;
    public static volatile SingularAttribute<DepartmentEntity, String> description;
    public static volatile SingularAttribute<DepartmentEntity, String> alias;
    public static volatile SingularAttribute<DepartmentEntity, String> parentId;
}
