package com.fr.decision.webservice.bean.entry;

import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录树上的一个节点(目录、主页、链接、模板等)
 */
public class EntryBean extends BaseBean implements EntryChecker {

    private static final long serialVersionUID = 1602371727690386930L;

    private String id;
    private String pId;
    private String text;
    private String description;
    private int entryType;
    private long sortIndex;
    private String cover;
    private String icon;
    private int deviceType;
    private boolean isParent;
    private boolean open;
    private String[] parentNames;
    private int parentDeviceType;
    private String fullParentName;
    private List<PrivilegeDetailBean> privilegeDetailBeanList;

    public EntryBean() {
    }

    /**
     * 由目录节点的权限实体生成
     */
    public EntryBean(Authority authority) {
        this.id = authority.getId();
        this.pId = authority.getParentId();
        this.text = authority.getDisplayName();
        this.description = authority.getDescription();
        this.entryType = authority.getExpandType();
        this.sortIndex = authority.getSortIndex();
        this.cover = authority.getCoverId();
        this.icon = authority.getIcon();
        DeviceType type = authority.getDeviceType();
        this.deviceType = type == null ? new DeviceType().supportAll().toInteger() : type.toInteger();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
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

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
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

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isIsParent() {
        return isParent;
    }

    public void setIsParent(boolean isParent) {
        this.isParent = isParent;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String[] getParentNames() {
        return parentNames;
    }

    public void setParentNames(String[] parentNames) {
        this.parentNames = parentNames;
    }

    public int getParentDeviceType() {
        return parentDeviceType;
    }

    public void setParentDeviceType(int parentDeviceType) {
        this.parentDeviceType = parentDeviceType;
    }

    public String getFullParentName() {
        return fullParentName;
    }

    public void setFullParentName(String fullParentName) {
        this.fullParentName = fullParentName;
    }

    public List<PrivilegeDetailBean> getPrivilegeDetailBeanList() {
        return privilegeDetailBeanList;
    }

    public void setPrivilegeDetailBeanList(List<PrivilegeDetailBean> privilegeDetailBeanList) {
        this.privilegeDetailBeanList = privilegeDetailBeanList;
    }

    /**
     * 设置父节点名称的全路径
     *
     * @return 自身
     */
    public EntryBean fullParentName(String fullParentName) {
        this.fullParentName = fullParentName;
        return this;
    }

    /**
     * 已有的节点检查自身，新建的节点检查它所在的父节点
     */
    @Override
    public List<String> createEntryCheckerIds() {
        List<String> ids = new ArrayList<String>();
        if (StringUtils.isNotEmpty(id)) {
            ids.add(id);
        } else if (StringUtils.isNotEmpty(pId)) {
            ids.add(pId);
        }
        return ids;
    }
}
