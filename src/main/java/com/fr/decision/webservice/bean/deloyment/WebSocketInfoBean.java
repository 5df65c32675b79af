package com.fr.decision.webservice.bean.deloyment;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 部署检测中 websocket 的信息：端口(逗号分隔)、是否被占用
 */
public class WebSocketInfoBean extends BaseBean {

    private static final long serialVersionUID = 3609220765335124694L;

    private String port;
    private boolean occupied;
    private boolean exception;

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public boolean isOccupied() {
        return occupied;
    }

    public void setOccupied(boolean occupied) {
        this.occupied = occupied;
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }
}
