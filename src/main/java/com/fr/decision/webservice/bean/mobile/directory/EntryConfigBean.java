/*
 * Holds mobile directory entry settings: a style string, a banner switch and interval, an optional
 * template given by name, path and position, whether empty directories are shown, and a list of
 * folder icons. Every field is a wrapper type or a reference, so each reads null until it is set,
 * which keeps an unset value distinct from false or zero.
 */
package com.fr.decision.webservice.bean.mobile.directory;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.config.FolderIconBean;

import java.util.ArrayList;
import java.util.List;

public class EntryConfigBean extends BaseBean {
    private static final long serialVersionUID = -5765590965709636796L;
    private String style;
    private Boolean bannerEnabled;
    private Integer bannerInterval;
    private Boolean templateEnabled;
    private String templateName;
    private String templatePath;
    private String templatePosition;
    private Boolean emptyDirVisible;
    /**
     * Starts as an empty list, so getIcons returns a non-null list unless setIcons is given null;
     * the getter hands out this same list, so changes the caller makes to it change the bean.
     */
    private List<FolderIconBean> icons = new ArrayList<FolderIconBean>();

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public Boolean getBannerEnabled() {
        return bannerEnabled;
    }

    public void setBannerEnabled(Boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
    }

    public Integer getBannerInterval() {
        return bannerInterval;
    }

    public void setBannerInterval(Integer bannerInterval) {
        this.bannerInterval = bannerInterval;
    }

    public List<FolderIconBean> getIcons() {
        return icons;
    }

    public void setIcons(List<FolderIconBean> icons) {
        this.icons = icons;
    }

    public Boolean getTemplateEnabled() {
        return templateEnabled;
    }

    public void setTemplateEnabled(Boolean templateEnabled) {
        this.templateEnabled = templateEnabled;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getTemplatePosition() {
        return templatePosition;
    }

    public void setTemplatePosition(String templatePosition) {
        this.templatePosition = templatePosition;
    }

    public Boolean isEmptyDirVisible() {
        return emptyDirVisible;
    }

    /**
     * Takes a primitive, so after any call the field is non-null; isEmptyDirVisible can return
     * null only before the first call.
     */
    public void setEmptyDirVisible(boolean emptyDirVisible) {
        this.emptyDirVisible = emptyDirVisible;
    }
}
