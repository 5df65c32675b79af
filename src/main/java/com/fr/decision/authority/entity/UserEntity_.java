/*
 * Static JPA metamodel for UserEntity: each public static attribute stands for one persistent user
 * property together with its Java type, so criteria queries can name user columns with type
 * checking instead of raw strings. The persistence provider fills these fields when it starts up,
 * so until then they hold null, and the common attributes come from BaseEntity_.
 */
package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

import java.util.Date;

/**
 * The annotation ties this metamodel to UserEntity, so each field name here has to match a
 * property name of that entity for the provider to bind it.
 */
@StaticMetamodel(UserEntity.class)
public abstract class UserEntity_ extends BaseEntity_{
    public static volatile SingularAttribute<UserEntity, Date> birthday;
    public static volatile SingularAttribute<UserEntity, String> mobile;
    public static volatile SingularAttribute<UserEntity, String> description;
    public static volatile SingularAttribute<UserEntity, String> language;
    public static volatile SingularAttribute<UserEntity, String> userName;
    public static volatile SingularAttribute<UserEntity, String> realAlias;
    public static volatile SingularAttribute<UserEntity, String> realName;
    public static volatile SingularAttribute<UserEntity, String> password;
    public static volatile SingularAttribute<UserEntity, Boolean> enable;
    public static volatile SingularAttribute<UserEntity, String> userAlias;
    public static volatile SingularAttribute<UserEntity, String> workPhone;
    public static volatile SingularAttribute<UserEntity, Boolean> male;
    public static volatile SingularAttribute<UserEntity, String> email;
}
