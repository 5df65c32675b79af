package com.fr.decision.webservice.bean.mobile.directory;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 移动端目录的模板设置
 */
public class TemplateConfigBean extends BaseBean {

    private static final long serialVersionUID = -913367590984844399L;

    private boolean enable;
    private String path;
    private String position;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
