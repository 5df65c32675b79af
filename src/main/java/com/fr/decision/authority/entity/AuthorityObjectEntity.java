/*
 * A JPA entity mapped to table fine_authority_object. Each row is a node in a tree of authority
 * objects, holding its display name, description, icons, cover id, sort position, path and the
 * device types it applies to. The parent link, expansion fields and full path are inherited from
 * BaseAuthorityObjectEntity, and the index on parentId supports queries that filter by parent.
 * Every property, the inherited ones included, has a chained setter that returns this, so a whole
 * row can be filled in one expression.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.base.converter.DeviceTypeConverter;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

@Entity
@Table(name = "fine_authority_object", indexes = {@Index(columnList = "parentId")})
public class AuthorityObjectEntity extends BaseAuthorityObjectEntity {
    // Field names for building queries; each equals the name given in the matching @Column.
    public static final String COLUMN_DISPLAY_NAME = "displayName";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_SORT_INDEX = "sortIndex";
    public static final String COLUMN_COVER_ID = "coverId";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_DEVICE_TYPE = "deviceType";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_MOBILE_ICON = "mobileIcon";

    // The column is declared nullable = false while the field starts null, so displayName has to
    // be set before the entity is stored.
    @Column(name = "displayName", nullable = false)
    private String displayName = null;

    // A length of 65536 asks the schema for a column far wider than the JPA default string length
    // of 255.
    @Column(name = "description", length = 65536)
    private String description = null;
    /**
     * 排序
     */
    @Column(name = "sortIndex")
    private long sortIndex = 0;

    @Column(name = "coverId")
    private String coverId = null;

    // Also widened to 65536 characters, well beyond the 3000-character fullPath inherited from the
    // base class.
    @Column(name = "path", length = 65536)
    private String path = null;

    /**
     * 设备类型
     */
    @Column(name = "deviceType")
    @Convert(converter = DeviceTypeConverter.class)
    private DeviceType deviceType = new DeviceType();

    /**
     * 图标
     */
    @Column(name = "icon")
    private String icon = null;

    /**
     * 移动端图标
     */
    @Column(name = "mobileIcon")
    private String mobileIcon = null;

    // The chained setters for id and for the inherited parentId, expandType, expandId and fullPath
    // let the tree fields be set in the same expression as the display fields.
    public AuthorityObjectEntity id(String id) {
        setId(id);
        return this;
    }

    public AuthorityObjectEntity parentId(String parentId) {
        setParentId(parentId);
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public AuthorityObjectEntity displayName(String displayName) {
        setDisplayName(displayName);
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AuthorityObjectEntity description(String description) {
        setDescription(description);
        return this;
    }

    // A new object returns 0 until a sort index is set.
    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    public AuthorityObjectEntity sortIndex(long sortIndex) {
        setSortIndex(sortIndex);
        return this;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public AuthorityObjectEntity coverId(String coverId) {
        setCoverId(coverId);
        return this;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public AuthorityObjectEntity path(String path) {
        setPath(path);
        return this;
    }

    // Returns the stored DeviceType object itself, so changing it changes this entity. The field
    // starts as a new DeviceType, so it is non-null unless a caller sets null.
    public DeviceType getDeviceType() {
        return deviceType;
    }

    // The value is written to its column through DeviceTypeConverter, as the field annotation
    // declares.
    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public AuthorityObjectEntity deviceType(DeviceType deviceType) {
        setDeviceType(deviceType);
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public AuthorityObjectEntity icon(String icon) {
        setIcon(icon);
        return this;
    }

    public String getMobileIcon() {
        return mobileIcon;
    }

    public void setMobileIcon(String mobileIcon) {
        this.mobileIcon = mobileIcon;
    }

    public AuthorityObjectEntity mobileIcon(String mobileIcon) {
        setMobileIcon(mobileIcon);
        return this;
    }

    // Chained form of the inherited setExpandType, the int stored in the expandType column.
    public AuthorityObjectEntity expandType(int expandType) {
        setExpandType(expandType);
        return this;
    }

    public AuthorityObjectEntity expandId(String expandId) {
        setExpandId(expandId);
        return this;
    }

    // Chained form of the inherited setFullPath; that column holds at most 3000 characters.
    public AuthorityObjectEntity fullPath(String fullPath) {
        setFullPath(fullPath);
        return this;
    }
}
