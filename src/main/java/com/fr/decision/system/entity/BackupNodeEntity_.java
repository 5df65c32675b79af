/*
 * Static JPA metamodel for BackupNodeEntity. The persistence provider fills these volatile fields
 * so criteria queries can refer to the columns as typed attributes instead of by string. The id
 * attribute comes from BaseEntity_.
 */
package com.fr.decision.system.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

import java.util.Date;

@StaticMetamodel(BackupNodeEntity.class)
public abstract class BackupNodeEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<BackupNodeEntity, String> backupModule;
    /**
     * Typed Double, the boxed form of the entity's primitive double size field.
     */
    public static volatile SingularAttribute<BackupNodeEntity, Double> size;
    public static volatile SingularAttribute<BackupNodeEntity, String> savePath;
    public static volatile SingularAttribute<BackupNodeEntity, Date> backupTime;
    public static volatile SingularAttribute<BackupNodeEntity, String> type;
    public static volatile SingularAttribute<BackupNodeEntity, String> backupName;
}
