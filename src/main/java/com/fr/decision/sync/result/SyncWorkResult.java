/*
 * Carries one sync work's result for a single role type: the failures and the names from other
 * sources given at construction, plus two counts filled in later through setters.
 */
package com.fr.decision.sync.result;

import com.fr.decision.authority.base.constant.RoleType;

import java.util.Set;

public class SyncWorkResult {

    private RoleType roleType;

    private Set<FailedData> failedData;

    /**
     * 不同来源的角色
     */
    private Set<String> diffSourceData;

    /**
     * -1 marks a count that no setter has filled in yet; the same holds for addOrUpdateCount.
     */
    private int currentCount = -1;

    private int addOrUpdateCount = -1;

    public SyncWorkResult(RoleType roleType, Set<FailedData> failedData, Set<String> diffSourceData) {
        this.roleType = roleType;
        this.failedData = failedData;
        this.diffSourceData = diffSourceData;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public Set<FailedData> getFailedData() {
        return failedData;
    }

    public Set<String> getDiffSourceData() {
        return diffSourceData;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public int getAddOrUpdateCount() {
        return addOrUpdateCount;
    }

    public void setAddOrUpdateCount(int addOrUpdateCount) {
        this.addOrUpdateCount = addOrUpdateCount;
    }
}
