/*
 * Static metamodel for MobileMessageEntity that gives criteria queries typed handles for msgType,
 * groupId, terminal, title and mediaId. The provider fills these volatile fields, and the id
 * attribute comes from BaseEntity_.
 */
package com.fr.decision.system.entity.message;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(MobileMessageEntity.class)
public abstract class MobileMessageEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<MobileMessageEntity, Integer> msgType;
    public static volatile SingularAttribute<MobileMessageEntity, String> groupId;
    /**
     * Typed Integer here, whereas SystemMessageEntity_ types its terminal as Long.
     */
    public static volatile SingularAttribute<MobileMessageEntity, Integer> terminal;
    public static volatile SingularAttribute<MobileMessageEntity, String> title;
    public static volatile SingularAttribute<MobileMessageEntity, String> mediaId;
}
