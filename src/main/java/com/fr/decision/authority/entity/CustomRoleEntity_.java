/*
 * The static JPA metamodel for CustomRoleEntity, filled in by the persistence provider. It gives
 * criteria queries typed handles to the enable, name, description and alias attributes.
 */
package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(CustomRoleEntity.class)
public abstract class CustomRoleEntity_ extends BaseEntity_ {
    /**
     * Typed Boolean because metamodel attributes box the primitive boolean field.
     */
    public static volatile SingularAttribute<CustomRoleEntity, Boolean> enable;
    public static volatile SingularAttribute<CustomRoleEntity, String> name;
    public static volatile SingularAttribute<CustomRoleEntity, String> description;
    public static volatile SingularAttribute<CustomRoleEntity, String> alias;
}
