package com.fr.decision.system.bean;

import com.fr.decision.system.entity.FavoriteEntryEntity;
import com.fr.stable.db.data.BaseDataRecord;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户收藏的目录条目, time 为收藏时间
 */
public class FavoriteEntryBean extends BaseDataRecord implements Serializable {
    private static final long serialVersionUID = 425386824412736351L;

    private String userId;
    private String entryId;
    private Date time = new Date();

    public FavoriteEntryBean() {
    }

    public FavoriteEntryBean(String id, String userId, String entryId, Date time) {
        setId(id);
        this.userId = userId;
        this.entryId = entryId;
        this.time = time;
    }

    public FavoriteEntryEntity createEntity() {
        return new FavoriteEntryEntity(getId(), userId, entryId, time);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }
}
