/*
 * Maps one backup record to the fine_backup_node table through JPA annotations. It holds the
 * backup's module, time, name, save path, type and size. The full constructor fills every column
 * at once. createBean copies the same values, plus the id inherited from BaseEntity, into a
 * BackupNodeBean, so callers outside persistence work with beans while this class is what gets
 * stored. The COLUMN_ constants are also the annotation values, so changing one renames the
 * physical column.
 */
package com.fr.decision.system.entity;

import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

@Entity
@Table(name = "fine_backup_node")
public class BackupNodeEntity extends BaseEntity {
    /**
     * Public so query code can use the same column names that the annotations below use.
     */
    public static final String COLUMN_BACKUP_MODULE = "backupModule";
    public static final String COLUMN_BACKUP_TIME = "backupTime";
    public static final String COLUMN_BACKUP_NAME = "backupName";
    public static final String COLUMN_SAVE_PATH = "savePath";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_SIZE = "backupSize";

    @Column(name = COLUMN_BACKUP_MODULE)
    private String backupModule;

    @Column(name = COLUMN_BACKUP_TIME)
    private Date backupTime;

    @Column(name = COLUMN_BACKUP_NAME)
    private String backupName;

    /**
     * Given an explicit length of 1000, unlike the other string columns, which keep the provider's
     * default length.
     */
    @Column(name = COLUMN_SAVE_PATH, length = 1000)
    private String savePath;

    @Column(name = COLUMN_TYPE)
    private String type;

    /**
     * A primitive double, so a row built without a size reads as 0.0 and is never null.
     */
    @Column(name = COLUMN_SIZE)
    private double size;

    public BackupNodeEntity() {
    }

    /**
     * In this argument order size comes before type, and createBean passes them to the bean in
     * that same order.
     */
    public BackupNodeEntity(String id, String backupModule, Date backupTime, String backupName, String savePath, double size, String type) {
        setId(id);
        this.backupModule = backupModule;
        this.backupTime = backupTime;
        this.backupName = backupName;
        this.savePath = savePath;
        this.size = size;
        this.type = type;
    }

    /**
     * backupModule has no getter or setter here, so this copy is the only way shown to read it
     * back.
     */
    public BackupNodeBean createBean() {
        return new BackupNodeBean(getId(), backupModule, backupTime, backupName, savePath, size, type);
    }

    public Date getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(Date backupTime) {
        this.backupTime = backupTime;
    }

    public String getBackupName() {
        return backupName;
    }

    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }
}
