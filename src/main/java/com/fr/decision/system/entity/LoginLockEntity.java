package com.fr.decision.system.entity;

import com.fr.decision.system.bean.LoginLockBean;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 登录锁定表
 */
@Entity
@Table(name = "fine_login_lock")
public class LoginLockEntity extends BaseEntity {
    private static final long serialVersionUID = 770865635404073571L;

    @Column(name = "userId")
    private String userId;

    @Column(name = "lockObject")
    private String lockObject;

    @Column(name = "lockObjectValue")
    private String lockObjectValue;

    @Column(name = "lockTime")
    private Date lockTime;

    @Column(name = "unlockTime")
    private Date unlockTime;

    @Column(name = "errorTime")
    private int errorTime;

    @Column(name = "lock")
    private boolean lock;

    public LoginLockEntity() {
    }

    public LoginLockEntity(String id, String userId, String lockObject, String lockObjectValue, Date lockTime, Date unlockTime, int errorTime, boolean lock) {
        setId(id);
        this.userId = userId;
        this.lockObject = lockObject;
        this.lockObjectValue = lockObjectValue;
        this.lockTime = lockTime;
        this.unlockTime = unlockTime;
        this.errorTime = errorTime;
        this.lock = lock;
    }

    public LoginLockBean createBean() {
        return new LoginLockBean(getId(), userId, lockObject, lockObjectValue, lockTime, unlockTime, errorTime, lock);
    }
}
