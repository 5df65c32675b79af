/*
 * Static metamodel for InternationalEntity. The JPA provider fills it so criteria queries can name
 * key, language, value and description as typed attributes. The id attribute comes from
 * BaseEntity_.
 */
package com.fr.decision.system.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(InternationalEntity.class)
public abstract class InternationalEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<InternationalEntity, String> description;
    public static volatile SingularAttribute<InternationalEntity, String> language;
    public static volatile SingularAttribute<InternationalEntity, String> value;
    public static volatile SingularAttribute<InternationalEntity, String> key;
}
