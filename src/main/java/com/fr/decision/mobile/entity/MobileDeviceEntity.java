package com.fr.decision.mobile.entity;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 用户绑定的移动设备: 设备名, 设备(MAC)地址, 是否已授权, 创建及更新时间
 */
@Entity
@Table(name = "fine_mobile_device", indexes = {@Index(columnList = "username")})
public class MobileDeviceEntity extends BaseEntity {
    private static final long serialVersionUID = 2069346513840914712L;

    @Column(name = "username")
    private String username;

    @Column(name = "deviceName")
    private String deviceName;

    @Column(name = "macAddress")
    private String macAddress;

    @Column(name = "passed")
    private boolean passed;

    @Column(name = "createDate")
    private Date createDate;

    @Column(name = "updateDate")
    private Date updateDate;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
