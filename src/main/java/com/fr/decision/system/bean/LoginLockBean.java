package com.fr.decision.system.bean;

import com.fr.decision.system.entity.LoginLockEntity;
import com.fr.stable.db.data.BaseDataRecord;

import java.io.Serializable;
import java.util.Date;

/**
 * 登录锁定记录: 按用户或IP(lockObject)记录密码错误次数及锁定, 解锁时间
 */
public class LoginLockBean extends BaseDataRecord implements Serializable {
    private static final long serialVersionUID = 487167784061681632L;

    private String userId;
    private String lockObject;
    private String lockObjectValue;
    private Date lockTime;
    private Date unlockTime;
    private int errorTime;
    private boolean lock;

    public LoginLockBean(String id, String userId, String lockObject, String lockObjectValue, Date lockTime, Date unlockTime, int errorTime, boolean lock) {
        setId(id);
        this.userId = userId;
        this.lockObject = lockObject;
        this.lockObjectValue = lockObjectValue;
        this.lockTime = lockTime;
        this.unlockTime = unlockTime;
        this.errorTime = errorTime;
        this.lock = lock;
    }

    public LoginLockEntity createEntity() {
        return new LoginLockEntity(getId(), userId, lockObject, lockObjectValue, lockTime, unlockTime, errorTime, lock);
    }

    public String getUserId() {
        return userId;
    }

    public String getLockObjectValue() {
        return lockObjectValue;
    }

    public void setLockTime(Date lockTime) {
        this.lockTime = lockTime;
    }

    public Date getUnlockTime() {
        return unlockTime;
    }

    public void setUnlockTime(Date unlockTime) {
        this.unlockTime = unlockTime;
    }

    public int getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(int errorTime) {
        this.errorTime = errorTime;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
