/*
 * Carries one backup record (module, time, name, save path, size and type) and converts itself
 * into a BackupNodeEntity for storage; the id field lives in BaseDataRecord.
 */
package com.fr.decision.system.bean;

import com.fr.decision.system.entity.BackupNodeEntity;
import com.fr.stable.db.data.BaseDataRecord;

import java.io.Serializable;
import java.util.Date;

public class BackupNodeBean extends BaseDataRecord implements Serializable {

    private static final long serialVersionUID = 1445977226149410275L;

    private String backupModule;
    private Date backupTime;
    private String backupName;
    private String savePath;
    private String type;
    private double size;
    public BackupNodeBean(){

    }
    /**
     * The argument order puts size before type. createEntity passes fields to BackupNodeEntity in
     * that same order, so a change to either argument list has to be matched in the other.
     */
    public BackupNodeBean(String id,String backupModule,Date backupTime,String backupName,String savePath, double size,String type) {
        setId(id);
        this.backupModule = backupModule;
        this.backupTime = backupTime;
        this.backupName = backupName;
        this.savePath = savePath;
        this.size = size;
        this.type = type;
    }

    /**
     * Builds a new entity on every call from the current field values, including the inherited id.
     * A null id passes through unchanged, which is why the controller's add assigns an id before
     * calling this.
     */
    public BackupNodeEntity createEntity(){
        return new BackupNodeEntity(this.getId(),this.backupModule,this.backupTime,this.backupName,this.savePath,this.size,this.type);
    }

    public String getBackupModule() {
        return backupModule;
    }

    public void setBackupModule(String backupModule) {
        this.backupModule = backupModule;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }
}
