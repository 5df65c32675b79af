package com.fr.decision.webservice.impl.privilege;

/**
 * 修改权限时，是否一并清除下级节点/下级部门上的权限
 */
public enum UpdatePrivilegeClearOption {

    /**
     * 只修改当前节点
     */
    NONE(false, false),

    /**
     * 清除子节点和子部门的权限
     */
    ALL(true, true);

    private final boolean clearChildNodeAuth;
    private final boolean clearChildDepAuth;

    UpdatePrivilegeClearOption(boolean clearChildNodeAuth, boolean clearChildDepAuth) {
        this.clearChildNodeAuth = clearChildNodeAuth;
        this.clearChildDepAuth = clearChildDepAuth;
    }

    /**
     * @return 是否清除子节点上的权限
     */
    public boolean isClearChildNodeAuth() {
        return clearChildNodeAuth;
    }

    /**
     * @return 是否清除子部门上的权限
     */
    public boolean isClearChildDepAuth() {
        return clearChildDepAuth;
    }
}
