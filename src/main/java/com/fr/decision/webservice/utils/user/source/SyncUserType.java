/*
 * Singleton user source for users synchronized from a user data set. It reports itself enabled
 * only while the data set switch is on. Its condition keeps sync-created users that are not
 * soft-deleted and adds the built-in admin users by id. isSoftDeleteRecord tests a single record
 * for exactly the case that condition filters out.
 */
package com.fr.decision.webservice.utils.user.source;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.data.BaseUserDataRecord;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.HashSet;
import java.util.Set;

public class SyncUserType extends UserSource {

    /**
     * The private constructor makes KEY the only instance.
     */
    public static final SyncUserType KEY = new SyncUserType();

    private SyncUserType() {
    }

    @Override
    public int priority() {
        return 1;
    }

    @Override
    public String locale() {
        return "Dec-Users_Source_Sync";
    }

    @Override
    public OperationType getUserOperationType() {
        return SyncOperationType.KEY;
    }

    @Override
    public boolean enable() {
        return UserDataSetConfig.getInstance().isTurnOn();
    }

    @Override
    public QueryCondition createSourceCondition(QueryCondition condition) {
        if (condition == null) {
            condition = QueryFactory.create();
        }
        //creationType is sync && (lastOperationType is not sync || enable = true)
        Restriction restriction = RestrictionFactory.and(
                RestrictionFactory.eq("creationType", getUserOperationType()),
                RestrictionFactory.or(
                        RestrictionFactory.neq("lastOperationType", getUserOperationType()),
                        RestrictionFactory.eq("enable", true)
                )
        );
        // If fetching the admin id list throws, the error is logged and the sync-only restriction
        // is used, so built-in admins then drop out of the results instead of the query failing.
        try {
            //把内置的管理员账号也加入查询结果
            Set<String> builtInIds = new HashSet<String>(UserService.getInstance().getAdminUserIdList());
            // OR-ing by id includes the admins whatever their creationType, lastOperationType or
            // enable values are.
            restriction = RestrictionFactory.or(
                    restriction,
                    RestrictionFactory.in("id", builtInIds)
            );
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        // The null check above guarantees the condition exists, and the combined restriction is
        // added to it.
        return condition.addRestriction(restriction);
    }

    /**
     * 检测是否是同步逻辑并且是软删除的数据
     *
     * @param record 需要检测的records
     * @return 是否是软删除
     */
    public boolean isSoftDeleteRecord(BaseUserDataRecord record) {
        // This compares integer codes instead of object identity. A record is soft-deleted only
        // when both operation types are sync and enable is false, which is the complement of the
        // OR clause in createSourceCondition. For example, sync, sync and false gives true; with
        // enable true, or with a manual lastOperationType, it gives false.
        return record.getCreationType().toInteger() == SyncOperationType.KEY.toInteger()
                && record.getLastOperationType().toInteger() == SyncOperationType.KEY.toInteger()
                && !record.isEnable();
    }
}
