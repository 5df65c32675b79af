/*
 * Static metamodel for SystemMessageEntity that exposes title and the Long-typed terminal to
 * criteria queries; the id attribute comes from BaseEntity_.
 */
package com.fr.decision.system.entity.message;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(SystemMessageEntity.class)
public abstract class SystemMessageEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<SystemMessageEntity, Long> terminal;
    public static volatile SingularAttribute<SystemMessageEntity, String> title;
}
