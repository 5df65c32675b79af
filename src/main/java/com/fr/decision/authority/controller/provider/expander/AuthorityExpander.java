package com.fr.decision.authority.controller.provider.expander;

import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.query.condition.QueryCondition;

/**
 * 已初始化的权限对象扩展: 持有扩展表的DAO
 *
 * @param <T> 扩展数据记录
 * @param <P> 扩展数据实体
 */
public interface AuthorityExpander<T extends BaseDataRecord, P extends BaseEntity> {

    Class<P> getEntityClass();

    Class<T> getDataRecordClass();

    int getExpandType();

    BaseDAO<P> getExpandDataDAO();

    T convertToDataRecord(P dataEntity);

    P convertToDataEntity(T dataRecord);

    QueryCondition convertToEntityQueryCondition(QueryCondition dataRecordQueryCondition);
}
