/*
 * Converts the home page expand data for expand type 2 between its stored entity and its data
 * record. The data covers the id, the type and one home page for each device: pc, iPad, iPhone,
 * Android pad and Android phone. The class reports both classes and creates a DAO bound to the
 * caller's session. Both converters pass null through. Query conditions written against record
 * column names are rewritten to entity column names through the static column mapper.
 */
package com.fr.decision.authority.controller.provider.expander.impl;

import com.fr.decision.authority.dao.HomePageExpandAuthorityObjectDAO;
import com.fr.decision.authority.data.HomePageExpandRecord;
import com.fr.decision.authority.entity.HomePageExpandAuthorityObjectEntity;
import com.fr.decision.base.data.ColumnMapper;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;

public class HomePageExpander extends BaseAuthorityExpander<HomePageExpandRecord, HomePageExpandAuthorityObjectEntity> {
    /**
     * Each record column name is listed beside the entity column it maps to, and here every pair
     * uses the same name. A field added to both converters also needs a pair here, or queries on
     * it are not translated.
     */
    private static final ColumnMapper MAPPER = new ColumnMapper(
        "id", "id",
        "type", "type",
        "pcHomePage", "pcHomePage",
        "iPadHomePage", "iPadHomePage",
        "iPhoneHomePage", "iPhoneHomePage",
        "androidPadHomePage", "androidPadHomePage",
        "androidPhoneHomePage", "androidPhoneHomePage");

    @Override
    public int getExpandType() {
        return 2;
    }

    @Override
    public Class<HomePageExpandAuthorityObjectEntity> getEntityClass() {
        return HomePageExpandAuthorityObjectEntity.class;
    }

    @Override
    public Class<HomePageExpandRecord> getDataRecordClass() {
        return HomePageExpandRecord.class;
    }

    @Override
    public BaseDAO<HomePageExpandAuthorityObjectEntity> createExpandDataDAO(DAOSession daoSession) {
        // A new DAO is built on each call and tied to the given session, so it must not be kept
        // past that session.
        return new HomePageExpandAuthorityObjectDAO(daoSession);
    }

    @Override
    public HomePageExpandRecord convertToDataRecord(HomePageExpandAuthorityObjectEntity dataEntity) {
        // A null entity gives null rather than an exception. The seven fields are copied one to
        // one, in the same order as the mapper pairs.
        return dataEntity == null ? null : new HomePageExpandRecord()
            .id(dataEntity.getId())
            .type(dataEntity.getType())
            .pcHomePage(dataEntity.getPcHomePage())
            .iPadHomePage(dataEntity.getiPadHomePage())
            .iPhoneHomePage(dataEntity.getiPhoneHomePage())
            .androidPadHomePage(dataEntity.getAndroidPadHomePage())
            .androidPhoneHomePage(dataEntity.getAndroidPhoneHomePage())
            ;
    }

    @Override
    public HomePageExpandAuthorityObjectEntity convertToDataEntity(HomePageExpandRecord dataRecord) {
        // This is the inverse of convertToDataRecord, so a record converted to an entity and back
        // keeps all seven fields.
        return dataRecord == null ? null : new HomePageExpandAuthorityObjectEntity()
            .id(dataRecord.getId())
            .type(dataRecord.getType())
            .pcHomePage(dataRecord.getPcHomePage())
            .iPadHomePage(dataRecord.getiPadHomePage())
            .iPhoneHomePage(dataRecord.getiPhoneHomePage())
            .androidPadHomePage(dataRecord.getAndroidPadHomePage())
            .androidPhoneHomePage(dataRecord.getAndroidPhoneHomePage());
    }

    @Override
    public QueryCondition convertToEntityQueryCondition(QueryCondition dataRecordQueryCondition) {
        // A non-null condition has its restriction column names rewritten through the mapper. A
        // null condition gives a new condition from QueryFactory.create(), so callers never
        // receive null.
        return dataRecordQueryCondition != null
            ? dataRecordQueryCondition.convertRestrictionColumnNames(MAPPER.getMap())
            : QueryFactory.create();
    }
}
