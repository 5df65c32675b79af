/*
 * Data record for an authority node. It holds a display name, description, sort index, cover id,
 * path, device type and two icons, on top of BaseAuthority's parent id, expand record, expand
 * type, full path and detail list. Each field has a getter, a setter and a fluent method that
 * returns this, so a record can be built in one chain. Fluent methods for the inherited fields are
 * declared here so that such chains keep the Authority type.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.List;

public class Authority extends BaseAuthority {
    /**
     * These column-name constants are spelled like the fields below, so a renamed field needs its
     * constant changed to match.
     */
    public static final String COLUMN_DISPLAY_NAME = "displayName";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_SORT_INDEX = "sortIndex";
    public static final String COLUMN_COVER_ID = "coverId";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_DEVICE_TYPE = "deviceType";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_MOBILE_ICON = "mobileIcon";

    /**
     * Every field starts as null except sortIndex, which starts at 0. An Authority built with no
     * setters therefore reports sortIndex 0 and null for everything else.
     */
    private String displayName = null;

    private String description = null;

    private long sortIndex = 0;

    private String coverId = null;

    private String path = null;

    private DeviceType deviceType = null;

    private String icon = null;

    private String mobileIcon = null;

    public Authority() {
    }

    /**
     * This delegates to the inherited setter and returns this as an Authority, so a chain such as
     * new Authority().id("a").displayName("x") compiles.
     */
    public Authority id(String id) {
        this.setId(id);
        return this;
    }

    /**
     * The parent id is stored in BaseAuthority; this wrapper only keeps the chain typed as
     * Authority.
     */
    public Authority parentId(String parentId) {
        this.setParentId(parentId);
        return this;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Authority displayName(String displayName) {
        this.setDisplayName(displayName);
        return this;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Authority description(String description) {
        this.setDescription(description);
        return this;
    }

    public long getSortIndex() {
        return this.sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * The sort index is a primitive long, so it can never be null and is 0 until set.
     */
    public Authority sortIndex(long sortIndex) {
        this.setSortIndex(sortIndex);
        return this;
    }

    public String getCoverId() {
        return this.coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public Authority coverId(String coverId) {
        this.setCoverId(coverId);
        return this;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Authority path(String path) {
        this.setPath(path);
        return this;
    }

    public DeviceType getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public Authority deviceType(DeviceType deviceType) {
        this.setDeviceType(deviceType);
        return this;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Authority icon(String icon) {
        this.setIcon(icon);
        return this;
    }

    public String getMobileIcon() {
        return this.mobileIcon;
    }

    public void setMobileIcon(String mobileIcon) {
        this.mobileIcon = mobileIcon;
    }

    /**
     * The parameter is named icon, but only mobileIcon is written; the icon field is left
     * unchanged.
     */
    public Authority mobileIcon(String icon) {
        this.setMobileIcon(icon);
        return this;
    }

    /**
     * The record is stored by reference through the inherited setter. Its class is only checked
     * later, when read through the typed getter.
     */
    public Authority expandDataRecord(BaseDataRecord expandDataRecord) {
        this.setExpandDataRecord(expandDataRecord);
        return this;
    }

    public Authority expandType(int expandType) {
        this.setExpandType(expandType);
        return this;
    }

    /**
     * The list reference is replaced and the entries are not copied, so later changes to the
     * caller's list show up in this record.
     */
    public Authority authorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.setAuthorityDetailList(authorityDetailList);
        return this;
    }

    /**
     * The full path lives in BaseAuthority; this wrapper keeps chains typed as Authority.
     */
    public Authority fullPath(String fullPath) {
        this.setFullPath(fullPath);
        return this;
    }

    @Override
    public String toString() {
        // The inherited fields are read through getters. The output runs from id to deviceType,
        // and icon, mobileIcon and fullPath do not appear in it.
        return "Authority{" +
                "id='" + getId() + '\'' +
                ", parentId='" + getParentId() + '\'' +
                ", expandDataRecord='" + getExpandDataRecord() + '\'' +
                ", expandType='" + getExpandType() + '\'' +
                ", authorityDetailList='" + getAuthorityDetailList() + '\'' +
                ", displayName='" + displayName + '\'' +
                ", description='" + description + '\'' +
                ", sortIndex=" + sortIndex +
                ", coverId='" + coverId + '\'' +
                ", path='" + path + '\'' +
                ", deviceType=" + deviceType +
                '}';
    }
}
