/*
 * Collects the outcome of a sync run for reporting. For each role type (user, department, custom
 * role) it holds a capped list of failure records and a capped list of names coming from other
 * sources, plus two user counts that the caller sets. The constructor seeds both maps for exactly
 * those three types, and the add methods rely on that.
 */
package com.fr.decision.sync.result;

import com.fr.decision.authority.base.constant.RoleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncResultData implements Serializable {

    public static final String RESULT_DATA = "resultData";

    /**
     * 单个属性展示的最大异常数据
     */
    public static final int FAILED_DATA_MAX = 20;

    /**
     * 收集用户/部门/自定义角色的其他非平台的来源的数量
     */
    public static final int OTHER_SOURCE_DATA_MAX = 100;

    private Map<RoleType, List<FailedData>> failedData = new HashMap<>();

    private Map<RoleType, List<String>> otherSource = new HashMap<>();

    private int successUserCount;

    private int currentUserCount;

    public SyncResultData() {
        otherSource.put(RoleType.USER, new ArrayList<>());
        otherSource.put(RoleType.DEP, new ArrayList<>());
        otherSource.put(RoleType.CUSTOM, new ArrayList<>());
        failedData.put(RoleType.USER, new ArrayList<>());
        failedData.put(RoleType.DEP, new ArrayList<>());
        failedData.put(RoleType.CUSTOM, new ArrayList<>());
    }

    /**
     * type must be USER, DEP or CUSTOM, or a key of a map passed to setFailedData, because the
     * list is fetched without a null check. The size test runs before each add and uses >=, so the
     * list stops at 20: at 20 entries the loop stops.
     * Duplicates, by FailedData equality, are skipped.
     */
    public void addFailedData(RoleType type, FailedData... data) {
        List<FailedData> typeFailedData = this.failedData.get(type);
        for (FailedData d : data) {
            if (typeFailedData.size() >= FAILED_DATA_MAX) {
                break;
            }
            if (!typeFailedData.contains(d)) {
                typeFailedData.add(d);
            }
        }
    }

    public void addOtherSourceRole(RoleType roleType, String... names) {
        List<String> arrayList = otherSource.get(roleType);
        for (String name : names) {
            // Unlike failed data, the loop runs on here: names after the 100th are skipped while
            // the loop continues.
            if (arrayList.size() < OTHER_SOURCE_DATA_MAX) {
                arrayList.add(name);
            }
        }
    }

    public int getSuccessUserCount() {
        return successUserCount;
    }

    public void setSuccessUserCount(int successUserCount) {
        this.successUserCount = successUserCount;
    }

    public int getCurrentUserCount() {
        return currentUserCount;
    }

    public void setCurrentUserCount(int currentUserCount) {
        this.currentUserCount = currentUserCount;
    }

    public Map<RoleType, List<FailedData>> getFailedData() {
        return failedData;
    }

    public void setFailedData(Map<RoleType, List<FailedData>> failedData) {
        this.failedData = failedData;
    }

    public Map<RoleType, List<String>> getOtherSource() {
        return otherSource;
    }

    public void setOtherSource(Map<RoleType, List<String>> otherSource) {
        this.otherSource = otherSource;
    }
}
