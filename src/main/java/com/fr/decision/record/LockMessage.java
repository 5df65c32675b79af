/*
 * Persistent record of a lock event in table fine_record_lock, adding to AbstractMessage the
 * locked item, the lock time and the automatic unlock time, all stored as strings. The COLUMN_
 * constants name the columns so the mapping and any query share one spelling. The public
 * no-argument constructor serves the persistence framework, while code creates filled records
 * through build.
 */
package com.fr.decision.record;

import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

@Entity
@Table(name = "fine_record_lock")
public class LockMessage extends AbstractMessage {
    public static final String COLUMN_LOCKITEM = "lockItem";
    public static final String COLUMN_LOCKTIME = "lockTime";
    public static final String COLUMN_AUTOUNLOCKTIME = "autoUnlockTime";

    @Column(name = COLUMN_LOCKITEM)
    private String lockItem;

    @Column(name = COLUMN_LOCKTIME)
    private String lockTime;

    @Column(name = COLUMN_AUTOUNLOCKTIME)
    private String autoUnlockTime;

    public LockMessage() {
    }

    private LockMessage(String lockItem, String lockTime, String autoUnlockTime) {
        this.lockItem = lockItem;
        this.lockTime = lockTime;
        this.autoUnlockTime = autoUnlockTime;
    }

    /**
     * The third argument fills autoUnlockTime; all three values are stored exactly as given, with
     * no parsing or format check.
     */
    public static LockMessage build(String lockItem, String lockTime, String unlockTime) {
        return new LockMessage(lockItem, lockTime, unlockTime);
    }

    public String getLockItem() {
        return lockItem;
    }

    public void setLockItem(String lockItem) {
        this.lockItem = lockItem;
    }

    public String getLockTime() {
        return lockTime;
    }

    public void setLockTime(String lockTime) {
        this.lockTime = lockTime;
    }

    public String getAutoUnlockTime() {
        return autoUnlockTime;
    }

    public void setAutoUnlockTime(String autoUnlockTime) {
        this.autoUnlockTime = autoUnlockTime;
    }
}
