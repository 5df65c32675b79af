/*
 * The static JPA metamodel for PostEntity, filled in by the persistence provider. It lets criteria
 * queries name the enable, name, description and alias attributes with their types checked.
 */
package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PostEntity.class)
public abstract class PostEntity_ extends BaseEntity_ {
    /**
     * Boolean because metamodel attributes box the primitive flag.
     */
    public static volatile SingularAttribute<PostEntity, Boolean> enable;
    public static volatile SingularAttribute<PostEntity, String> name;
    public static volatile SingularAttribute<PostEntity, String> description;
    public static volatile SingularAttribute<PostEntity, String> alias;

}
