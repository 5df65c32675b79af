/*
 * Bean grouping miscellaneous mobile settings: boolean switches, a template layout type, a
 * template fetch timeout, a default widget height and a nested icon configuration. Each property
 * is a plain field with a getter and setter, and nothing is validated. The primitive fields start
 * at false or zero, while the timeout and the icon configuration start as null.
 */
package com.fr.decision.webservice.bean.mobile;

import com.fr.decision.webservice.bean.BaseBean;

public class OtherSettingsBean extends BaseBean {
    private static final long serialVersionUID = 8032996248308802442L;
    private boolean refreshable;
    private boolean supportWidgetActivationFeature;
    /**
     * Stored as a raw int; no range is checked here.
     */
    private int templateLayoutType;
    private boolean emptyDirVisible;
    private boolean nativeChartEnable;
    private boolean disableEncryptPassword;

    /**
     * 模版获取超时时间
     */
    private Integer templateFetchTimeout;

    /**
     * 首页部件icon设置
     */
    private WidgetIconConfigBean widgetIconConfig;

    /**
     * 首页部件高度
     */
    private double widgetDefaultHeight;

    public WidgetIconConfigBean getWidgetIconConfig() {
        return widgetIconConfig;
    }

    public void setWidgetIconConfig(WidgetIconConfigBean widgetIconConfig) {
        this.widgetIconConfig = widgetIconConfig;
    }

    public boolean isRefreshable() {
        return refreshable;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public boolean isSupportWidgetActivationFeature() {
        return supportWidgetActivationFeature;
    }

    public void setSupportWidgetActivationFeature(boolean supportWidgetActivationFeature) {
        this.supportWidgetActivationFeature = supportWidgetActivationFeature;
    }

    public boolean isEmptyDirVisible() {
        return emptyDirVisible;
    }

    public void setEmptyDirVisible(boolean emptyDirVisible) {
        this.emptyDirVisible = emptyDirVisible;
    }

    /**
     * Returns null until the setter has been called, so a caller that unboxes it must handle that
     * case first.
     */
    public Integer getTemplateFetchTimeout() {
        return templateFetchTimeout;
    }

    /**
     * Takes a primitive int, so once a timeout has been set it cannot be put back to null through
     * this bean.
     */
    public void setTemplateFetchTimeout(int templateFetchTimeout) {
        this.templateFetchTimeout = templateFetchTimeout;
    }

    public void setNativeChartEnable(boolean nativeChartEnable) {
        this.nativeChartEnable = nativeChartEnable;
    }

    public boolean isNativeChartEnable() {
        return nativeChartEnable;
    }

    public boolean isDisableEncryptPassword() {
        return disableEncryptPassword;
    }

    public void setDisableEncryptPassword(boolean disableEntryptPassword) {
        this.disableEncryptPassword = disableEntryptPassword;
    }

    public double getWidgetDefaultHeight(){
        return widgetDefaultHeight;
    }

    /**
     * Stored as a double with no range check; it is zero until set.
     */
    public void setWidgetDefaultHeight(double widgetDefaultHeight){
        this.widgetDefaultHeight = widgetDefaultHeight;
    }

    public int getTemplateLayoutType() {
        return templateLayoutType;
    }

    public void setTemplateLayoutType(int templateLayoutType) {
        this.templateLayoutType = templateLayoutType;
    }
}
