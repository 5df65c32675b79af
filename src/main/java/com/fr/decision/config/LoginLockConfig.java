/*
 * Holds the login lock settings: a switch, the allowed password error count, the locking time, the
 * lock target and whether administrators are locked, each in a Conf holder with a getter and
 * setter, while getInstance returns a cached ConfigContext instance.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.webservice.annotation.DecisionConfigRecord;
import com.fr.decision.webservice.annotation.OperateType;

/**
 * 登录锁定
 */
public class LoginLockConfig extends DefaultConfiguration {
    /**
     * Values for lockObject; the constructor's default string literal equals LOCK_USERNAME.
     */
    public static final String LOCK_IP = "ip";
    public static final String LOCK_USERNAME = "username";
    private static volatile LoginLockConfig loginLockConfig = null;

    /**
     * Caches the ConfigContext instance on the first call and returns it afterwards.
     */
    public static LoginLockConfig getInstance() {
        if (loginLockConfig == null) {
            loginLockConfig = ConfigContext.getConfigInstance(LoginLockConfig.class);
        }
        return loginLockConfig;
    }

    /**
     * 开关
     */
    @DecisionConfigRecord(resource = "Dec-System_Login_Lock")
    private Conf<Boolean> lock;
    /**
     * 密码错误次数
     */
    @DecisionConfigRecord(resource = "Dec-System_Login_Lock_Set", operateType = OperateType.UPDATE)
    private Conf<Integer> passwordErrorTimes;
    /**
     * 锁定时长
     */
    @DecisionConfigRecord(resource = "Dec-System_Login_Lock_Set", operateType = OperateType.UPDATE)
    private Conf<Integer> lockingTime;
    /**
     * 锁定对象
     * username 按用户名
     * ip 按IP地址
     */
    @DecisionConfigRecord(resource = "Dec-System_Login_Lock_Target", operateType = OperateType.UPDATE)
    private Conf<String> lockObject;
    /**
     * 锁定管理员
     */
    private Conf<Boolean> lockAdmin;

    /**
     * Defaults: locking off, 5 password errors, locking time 60 and target username, with
     * administrators not locked. Of the five fields only lockAdmin carries no DecisionConfigRecord
     * annotation.
     */
    public LoginLockConfig() {
        lock = Holders.simple(false);
        passwordErrorTimes = Holders.simple(5);
        lockingTime = Holders.simple(60);
        lockObject = Holders.simple("username");
        lockAdmin = Holders.simple(false);
    }

    public boolean isLock() {
        return lock.get();
    }

    public void setLock(boolean lock) {
        this.lock.set(lock);
    }

    public int getPasswordErrorTimes() {
        return passwordErrorTimes.get();
    }

    /**
     * Stored without a range check, so zero or negative counts are kept as passed.
     */
    public void setPasswordErrorTimes(int passwordErrorTimes) {
        this.passwordErrorTimes.set(passwordErrorTimes);
    }

    public int getLockingTime() {
        return lockingTime.get();
    }

    public void setLockingTime(int lockingTime) {
        this.lockingTime.set(lockingTime);
    }

    public String getLockObject() {
        return lockObject.get();
    }

    /**
     * Stored as given; the setter does not restrict the value to LOCK_IP or LOCK_USERNAME.
     */
    public void setLockObject(String lockObject) {
        this.lockObject.set(lockObject);
    }

    public boolean isLockAdmin() {
        return lockAdmin.get();
    }

    public void setLockAdmin(boolean lockAdmin) {
        this.lockAdmin.set(lockAdmin);
    }
}
