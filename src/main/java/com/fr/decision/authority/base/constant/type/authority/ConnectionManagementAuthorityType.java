package com.fr.decision.authority.base.constant.type.authority;

/**
 * 数据连接管理权限
 */
public class ConnectionManagementAuthorityType extends AuthorityType {
    private static final long serialVersionUID = -6640915209481237764L;

    public static final ConnectionManagementAuthorityType TYPE = new ConnectionManagementAuthorityType();

    @Override
    protected int getTypeValue() {
        return 4;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Authority_Type_Connection_Management";
    }
}
