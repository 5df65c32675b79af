package com.fr.decision.system.entity;

import com.fr.decision.system.bean.FavoriteEntryBean;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 用户收藏的目录条目表
 */
@Entity
@Table(name = "fine_favorite_entry", indexes = {@Index(columnList = "userId")})
public class FavoriteEntryEntity extends BaseEntity {
    private static final long serialVersionUID = 575435217849468164L;

    @Column(name = "userId")
    private String userId;

    @Column(name = "entryId")
    private String entryId;

    @Column(name = "time")
    private Date time;

    public FavoriteEntryEntity() {
    }

    public FavoriteEntryEntity(String id, String userId, String entryId, Date time) {
        setId(id);
        this.userId = userId;
        this.entryId = entryId;
        this.time = time;
    }

    public FavoriteEntryBean createBean() {
        return new FavoriteEntryBean(getId(), userId, entryId, time);
    }
}
