package com.fr.decision.webservice.bean.mobile;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 移动端控件文字图标的设置
 */
public class TextIconBean extends BaseBean {

    private static final long serialVersionUID = -3502433345386877306L;

    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
