/*
 * The static JPA metamodel for BaseAuthorityObjectEntity. The persistence provider fills these
 * attributes so criteria queries can name the shared columns with their types checked.
 */
package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BaseAuthorityObjectEntity.class)
public abstract class BaseAuthorityObjectEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<BaseAuthorityObjectEntity, String> fullPath;
    /**
     * Typed Integer because metamodel attributes use the boxed form of the int field.
     */
    public static volatile SingularAttribute<BaseAuthorityObjectEntity, Integer> expandType;
    public static volatile SingularAttribute<BaseAuthorityObjectEntity, String> expandId;
    public static volatile SingularAttribute<BaseAuthorityObjectEntity, String> parentId;
}
