package com.fr.decision.webservice.bean.mobile.device.binding;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 移动设备绑定的开关
 */
public class DeviceConfigBean extends BaseBean {

    private static final long serialVersionUID = -1473820597071377413L;

    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
