package com.fr.decision.system.bean;

import com.fr.decision.system.entity.LoginDetailInfoEntity;
import com.fr.stable.db.data.BaseDataRecord;

import java.io.Serializable;
import java.util.Date;

/**
 * 一次登录的明细: 用户, IP, 城市及登录时间
 */
public class LoginDetailInfo extends BaseDataRecord implements Serializable {
    private static final long serialVersionUID = 825634146191858046L;

    private String userId;
    private String ip;
    private String city;
    private Date time;

    public LoginDetailInfo() {
    }

    public LoginDetailInfo(String id, String userId, String ip, String city, Date time) {
        setId(id);
        this.userId = userId;
        this.ip = ip;
        this.city = city;
        this.time = time;
    }

    public LoginDetailInfoEntity createEntity() {
        return new LoginDetailInfoEntity(getId(), userId, ip, city, time);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
