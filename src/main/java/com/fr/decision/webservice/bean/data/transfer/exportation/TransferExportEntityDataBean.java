package com.fr.decision.webservice.bean.data.transfer.exportation;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 导出的一个实体(目录、链接、主页)：它的数据、额外属性、权限和依赖
 */
public class TransferExportEntityDataBean extends BaseBean {

    private static final long serialVersionUID = -1502694164004807347L;

    private String id;
    private int entityType;
    private String text;
    private String description;
    private int deviceType;
    private String cover;
    private String icon;
    private String path;
    private int homePageType;
    private String pcHomePage;
    private String mobileHomePage;
    private String padHomePage;
    private TransferExportEntityDataExtraPropsBean extraProps = new TransferExportEntityDataExtraPropsBean();
    private List<TransferEntityAuthoritiesBean> authorities = new ArrayList<TransferEntityAuthoritiesBean>();
    private List<TransferEntityDependencyBean> dependencies = new ArrayList<TransferEntityDependencyBean>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getHomePageType() {
        return homePageType;
    }

    public void setHomePageType(int homePageType) {
        this.homePageType = homePageType;
    }

    public String getPcHomePage() {
        return pcHomePage;
    }

    public void setPcHomePage(String pcHomePage) {
        this.pcHomePage = pcHomePage;
    }

    public String getMobileHomePage() {
        return mobileHomePage;
    }

    public void setMobileHomePage(String mobileHomePage) {
        this.mobileHomePage = mobileHomePage;
    }

    public String getPadHomePage() {
        return padHomePage;
    }

    public void setPadHomePage(String padHomePage) {
        this.padHomePage = padHomePage;
    }

    public TransferExportEntityDataExtraPropsBean getExtraProps() {
        return extraProps;
    }

    public void setExtraProps(TransferExportEntityDataExtraPropsBean extraProps) {
        this.extraProps = extraProps;
    }

    public List<TransferEntityAuthoritiesBean> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(List<TransferEntityAuthoritiesBean> authorities) {
        this.authorities = authorities;
    }

    public List<TransferEntityDependencyBean> getDependencies() {
        return dependencies;
    }

    public void setDependencies(List<TransferEntityDependencyBean> dependencies) {
        this.dependencies = dependencies;
    }
}
