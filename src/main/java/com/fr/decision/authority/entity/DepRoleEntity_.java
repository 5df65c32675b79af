/*
 * The static JPA metamodel for DepRoleEntity, filled in by the persistence provider. Criteria
 * queries use it to refer to fullPath, departmentId and postId with their types checked.
 */
package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DepRoleEntity.class)
public abstract class DepRoleEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<DepRoleEntity, String> fullPath;
    public static volatile SingularAttribute<DepRoleEntity, String> departmentId;
    public static volatile SingularAttribute<DepRoleEntity, String> postId;

}
