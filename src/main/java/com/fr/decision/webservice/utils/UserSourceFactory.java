/*
 * Keeps a static registry of UserSource objects ordered by priority and resolves which source
 * applies to a user or operation type. When none matches, it falls back to ManualUserType.KEY. It
 * also adds a restriction that hides disabled synced users, and it rejects pairing a manually
 * created record with a synced one. The registry is static and shared, while the instance from
 * getInstance carries no state of its own.
 */
package com.fr.decision.webservice.utils;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.data.BaseUserDataRecord;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.exception.user.ForbidDifferentSourceException;
import com.fr.decision.webservice.utils.user.source.ManualUserType;
import com.fr.decision.webservice.utils.user.source.UserSource;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.Map;
import java.util.TreeMap;

public class UserSourceFactory {

    /**
     * key是优先级
     */
    private static TreeMap<Integer, UserSource> userSourceTreeMap = new TreeMap<Integer, UserSource>();

    /**
     * This is a lazy singleton with double-checked locking. The volatile field makes the fully
     * built instance visible to threads that skip the lock.
     */
    private volatile static UserSourceFactory instance;

    public static UserSourceFactory getInstance(){
        if(instance == null){
            synchronized (UserSourceFactory.class){
                if(instance == null){
                    instance = new UserSourceFactory();
                }
            }
        }
        return instance;
    }

    /**
     * The priority is the map key, so registering a second source with the same priority replaces
     * the first.
     */
    public static void registerUserSource(UserSource userSource){
        if(userSource == null){
            throw new IllegalArgumentException("Timer should not be null");
        }
        userSourceTreeMap.put(userSource.priority(), userSource);
    }

    /**
     * @deprecated
     * @see #getUserSource(com.fr.decision.authority.base.constant.type.operation.OperationType)
     */
    @Deprecated
    public UserSource getAvailableUserSource(){
        // TreeMap iterates keys in ascending order, so the enabled source with the lowest priority
        // value wins. For example, with sources at 1 (disabled) and 5 (enabled), the one at 5 is
        // returned.
        for(Map.Entry<Integer, UserSource> sourceEntry : userSourceTreeMap.entrySet()){
            UserSource userSource = sourceEntry.getValue();
            if(userSource.enable()){
                return userSource;
            }
        }
        return ManualUserType.KEY;
    }

    public UserSource getUserSource(User user){
        // The source is resolved by the type the user was created with, not by the last operation
        // on it.
        return getUserSource(user.getCreationType());
    }

    public UserSource getUserSource(OperationType operationType){
        // Types are compared by their integer values, so the first matching source in ascending
        // priority order is returned.
        for(Map.Entry<Integer, UserSource> sourceEntry : userSourceTreeMap.entrySet()){
            UserSource userSource = sourceEntry.getValue();
            if(userSource.getUserOperationType().toInteger() == operationType.toInteger()){
                return userSource;
            }
        }
        return ManualUserType.KEY;
    }

    public static void reset(){
        // This clears every registered source. Until new ones register, both lookups return
        // ManualUserType.KEY.
        userSourceTreeMap.clear();
    }

    //sync产生的数据，在非enable状态时，不返回数据
    public QueryCondition createValidUserCondition(QueryCondition queryCondition){
        // A null condition is replaced by a new empty query before the restriction is added.
        if(queryCondition == null){
            queryCondition = QueryFactory.create();
        }
        // A row is hidden only when all three hold: created by sync, last operated on by sync, and
        // disabled. A synced user that is still enabled, or whose last operation was not a sync,
        // stays visible.
        return queryCondition.addRestriction(RestrictionFactory.not(RestrictionFactory.and(
                RestrictionFactory.eq("creationType", SyncOperationType.KEY),
                RestrictionFactory.eq("lastOperationType", SyncOperationType.KEY),
                RestrictionFactory.eq("enable", false)
        )));
    }

    public void checkSource(BaseUserDataRecord from, BaseUserDataRecord to){
        // Only a manual source paired with a sync target throws; every other pair of creation
        // types passes.
        if(from.getCreationType() == ManualOperationType.KEY &&
                to.getCreationType() == SyncOperationType.KEY){
            throw new ForbidDifferentSourceException();
        }
    }
}
