/*
 * Carries a user-count summary for one product type: the type as its int code, the registered and
 * added user totals, and an editable flag. The two-argument constructor stores the count and
 * converts the type through getTypeValue, so a null type throws NullPointerException there, and
 * availableTotal and editOpen stay 0 and false.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.impl.user.type.UserProductType;

public class UserPlatformBean extends BaseBean {

    private static final long serialVersionUID = -2202381944749386867L;

    /**
     * 用户产品类型
     */
    private int userType;
    /**
     * 账号用户总数
     */
    private long registerTotal;
    /**
     * 已添加用户总数
     */
    private long availableTotal;

    /**
     * 是否可编辑
     */
    private boolean editOpen;

    public UserPlatformBean() {
    }

    public UserPlatformBean(long registerTotal, UserProductType userProductType) {
        this.registerTotal = registerTotal;
        // Only the int code is kept, not the UserProductType object, so getUserType returns the
        // number.
        this.userType = userProductType.getTypeValue();
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getRegisterTotal() {
        return registerTotal;
    }

    public void setRegisterTotal(long registerTotal) {
        this.registerTotal = registerTotal;
    }

    public long getAvailableTotal() {
        return availableTotal;
    }

    public void setAvailableTotal(long availableTotal) {
        this.availableTotal = availableTotal;
    }

    public boolean isEditOpen() {
        return editOpen;
    }

    public void setEditOpen(boolean editOpen) {
        this.editOpen = editOpen;
    }
}
