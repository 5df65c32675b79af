package com.fr.decision.webservice.bean.connection;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 数据连接的编辑状态：被谁锁定编辑
 */
public class ConnectionStatus extends BaseBean {

    private static final long serialVersionUID = 8073436077787560320L;

    private String connectionId;
    private String lockedBy;

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getLockedBy() {
        return lockedBy;
    }

    public void setLockedBy(String lockedBy) {
        this.lockedBy = lockedBy;
    }
}
