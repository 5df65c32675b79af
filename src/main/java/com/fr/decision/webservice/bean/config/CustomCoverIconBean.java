package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;

/**
 * 自定义的目录封面和图标
 */
public class CustomCoverIconBean extends BaseBean {

    private static final long serialVersionUID = -4197045752903144137L;

    private List<String> covers;
    private List<String> icons;

    public List<String> getCovers() {
        return covers;
    }

    public void setCovers(List<String> covers) {
        this.covers = covers;
    }

    public List<String> getIcons() {
        return icons;
    }

    public void setIcons(List<String> icons) {
        this.icons = icons;
    }
}
