package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.Date;

/**
 * 上次登录的信息：IP、城市和时间
 */
public class LoginDetailInfoBean extends BaseBean {

    private static final long serialVersionUID = 1965473458202050829L;

    private String ip;
    private String city;
    private Date time;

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
