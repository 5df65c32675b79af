package com.fr.decision.authority.data;

/**
 * 数据连接的权限对象, ID与数据连接名相同
 */
public class ConnectionAuthority extends BaseAuthority {
    private static final long serialVersionUID = 3105539517437796024L;

    private String connectionName = null;

    public ConnectionAuthority() {
    }

    public String getConnectionName() {
        return connectionName;
    }

    public ConnectionAuthority connectionName(String connectionName) {
        this.connectionName = connectionName;
        this.setId(connectionName);
        return this;
    }

    @Override
    public String toString() {
        return "ConnectionAuthority{" +
                "connectionName='" + connectionName + '\'' +
                ", authorityDetailList=" + getAuthorityDetailList() +
                '}';
    }
}
