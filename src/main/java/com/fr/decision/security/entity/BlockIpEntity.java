package com.fr.decision.security.entity;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * IP黑名单: 因访问过于频繁被拦截的IP, 拦截时间及被拒绝的访问次数
 */
@Entity
@Table(name = "fine_blockip")
public class BlockIpEntity extends BaseEntity {
    private static final long serialVersionUID = -4720651563937306482L;

    @Column(name = "ip")
    private String ip;

    @Column(name = "createTime")
    private Date createTime;

    @Column(name = "rejectedVisits")
    private int rejectedVisits;

    public BlockIpEntity id(String id) {
        setId(id);
        return this;
    }

    public String getIp() {
        return ip;
    }

    public BlockIpEntity setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public BlockIpEntity setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public int getRejectedVisits() {
        return rejectedVisits;
    }

    public BlockIpEntity setRejectedVisits(int rejectedVisits) {
        this.rejectedVisits = rejectedVisits;
        return this;
    }
}
