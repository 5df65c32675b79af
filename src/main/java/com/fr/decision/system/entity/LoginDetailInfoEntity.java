package com.fr.decision.system.entity;

import com.fr.decision.system.bean.LoginDetailInfo;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 登录明细表
 */
@Entity
@Table(name = "fine_login_detail_info", indexes = {@Index(columnList = "userId")})
public class LoginDetailInfoEntity extends BaseEntity {
    private static final long serialVersionUID = 81490995050142726L;

    @Column(name = "userId")
    private String userId;

    @Column(name = "ip")
    private String ip;

    @Column(name = "city")
    private String city;

    @Column(name = "time")
    private Date time;

    public LoginDetailInfoEntity() {
    }

    public LoginDetailInfoEntity(String id, String userId, String ip, String city, Date time) {
        setId(id);
        this.userId = userId;
        this.ip = ip;
        this.city = city;
        this.time = time;
    }

    public LoginDetailInfo createBean() {
        return new LoginDetailInfo(getId(), userId, ip, city, time);
    }
}
