package com.fr.decision.authority.controller.provider.expander;

import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;

/**
 * 权限对象扩展记录的提供者: 扩展类型, 扩展表的实体与DAO, 以及记录与实体之间的转换
 *
 * @param <T> 扩展数据记录
 * @param <P> 扩展数据实体
 */
public interface AuthorityExpanderProvider<T extends BaseDataRecord, P extends BaseEntity> {

    int getExpandType();

    Class<P> getEntityClass();

    Class<T> getDataRecordClass();

    BaseDAO<P> createExpandDataDAO(DAOSession daoSession);

    T convertToDataRecord(P dataEntity);

    P convertToDataEntity(T dataRecord);

    /**
     * 将扩展数据记录上的查询条件转为扩展实体上的查询条件
     */
    QueryCondition convertToEntityQueryCondition(QueryCondition dataRecordQueryCondition);
}
