/*
 * Base for user product types, each tied to a license user cap and a permission key. Subclasses
 * are kept in a static registry keyed by their integer value, and the lookups fall back to
 * DefaultUserProductType.KEY. Instances build query restrictions that select their users through
 * ExtraPropertyEntity rows, recursing through parent keys when the type itself is not limited.
 * Static helpers count the remaining registrations and strip a type from non-admin users.
 */
package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.webservice.exception.user.RemovePlatformUserNotKickOutException;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.v10.login.controller.FineLoginController;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.constant.IntegerType;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户产品类型，不同的产品类型对应注册码中不同的用户数限制，类型之间可以有父子层级关系，
 * 虽然命名是UserProductType，但是实际也用于权限数据的控制
 */
public abstract class UserProductType implements IntegerType {
    private static final long serialVersionUID = 6513072753461688441L;

    public abstract int getTypeValue();

    @Override
    public int toInteger() {
        // Exposes the type value as the integer stored in the database.
        return getTypeValue();
    }

    /**
     * 这里定义了不同的用户产品的类型都以Integer形式保存，然后通过不同的类型转化成不同的产品，这里注册所有的用户的产品
     */
    private static Map<Integer, UserProductType> userProductTypes = new ConcurrentHashMap<Integer, UserProductType>();

    /**
     * 通过整数类型找出产品类型
     *
     * @param integer 整型值
     * @return 用户产品
     */
    public static UserProductType fromInteger(int integer) {
        // Unknown values resolve to the default type, so callers never get null back.
        UserProductType userProductType = userProductTypes.get(integer);
        return userProductType != null ? userProductType : DefaultUserProductType.KEY;
    }

    /**
     * 通过产品类型的key找出用户产品类型
     *
     * @param key 产品类型的key
     * @return 用户产品类型
     */
    public static UserProductType fromKey(UserProductTypeKey key) {
        // Linear scan comparing key strings with ComparatorUtils.equals. When several registered
        // types share a key string, the first met in map iteration wins, and no match gives the
        // default type.
        for (Map.Entry<Integer, UserProductType> entry : userProductTypes.entrySet()) {
            if (ComparatorUtils.equals(entry.getValue().transProductKey().getKey(), key.getKey())) {
                return entry.getValue();
            }
        }
        return DefaultUserProductType.KEY;
    }

    public boolean multiLoginSupport() {
        return true;
    }

    /**
     * 获取该用户产品的本身支持的最大用户数量
     *
     * @return 支持最大用户数
     */
    public abstract int allowMax();

    /**
     * 获取该用户产品的转化为内部权限数据里面的类型，注意是{@code com.fr.decision.authority.data.extra.user.type}包里面的类型
     *
     * @return 用户类型
     */
    public abstract UserProductTypeKey transProductKey();

    /**
     * 获取该用户产品需要排除的其余key
     *
     * @return 需要排除的其余用户产品
     */
    public abstract UserProductTypeKey[] excludeProductKeys();

    /**
     * 获取用户描述
     * @param userLicense 用户注册码
     * @return 描述
     */
    public abstract String getDecUserText(int userLicense);

    /**
     * 是否开启了无限制编辑
     *
     * @return 是否开启
     */
    public abstract boolean isNoLimitEditOpen();

    /**
     * 设置无限制编辑
     *
     * @param open 是否开启
     * @throws Exception 异常
     */
    public abstract void setNoLimitEditOpen(boolean open) throws Exception;

    /**
     * 检查用户是否在当前产品用户下可用
     *
     * @param user 用户
     * @return 是否可用
     * @throws Exception 异常
     */
    public abstract boolean checkUserAvailable(User user) throws Exception;

    /**
     * 获取对应的产品类型还有多少可以注册
     *
     * @return 返回可注册的数
     * @throws Exception 异常
     */
    public int leftRegisterTotal() throws Exception {
        // Uses this type's key and cap. For example, a cap of 10 with 7 valid users gives 3, and a
        // cap of 0 gives -1.
        return getLeftRegisterTotalByKey(transProductKey(), allowMax());
    }

    /**
     * 踢出用户
     *
     * @param username 用户
     */
    public void kickOutUser(String username) {
    }

    /**
     * 获取该产品的用户限制restriction
     *
     * @return restriction
     */
    public Restriction getUserRestriction() throws Exception {
        // Subquery over ExtraPropertyEntity selecting distinct relatedId values; the result is
        // used as an id IN or NOT IN condition.
        SubQuery userSubQuery = new SubQuery();
        userSubQuery.setEntityClass(ExtraPropertyEntity.class);
        //如果是本身就是这种类型在serverLicense支持的话，那么这部分用户是这个restriction
        userSubQuery.setColumn(new DataColumn("relatedId", "distinct"));
        // A limited type, meaning a cap above zero or the switch on, selects users that have an
        // extra property whose name starts with its own key.
        Restriction lre = getLimitedExtraPropertyRestriction();
        if (lre != null) {
            userSubQuery.setRestriction(lre);
            return RestrictionFactory.inQuery("id", userSubQuery);
        }
        //否则看看有没有父亲，如果有父亲，那么这部分用户就是不在excludeProductKeys列表中且是父亲的但是子不是
        if (transProductKey().getRealParent() != UserProductTypeKey.KEY) {
            List<Restriction> list = new ArrayList<Restriction>();
            UserProductType parent = UserProductType.fromKey((UserProductTypeKey) transProductKey().getRealParent());
            Restriction parentRestriction = parent.getUserRestriction();
            if (parentRestriction != null) {
                list.add(parentRestriction);
            }

            List<Restriction> excludeList = new ArrayList<Restriction>();
            // Only excluded types that are themselves limited contribute. Their prefix
            // restrictions are OR-ed into the same subquery for a NOT IN on id.
            for (UserProductTypeKey key : excludeProductKeys()) {
                UserProductType ptt = UserProductType.fromKey(key);
                Restriction temp = ptt.getLimitedExtraPropertyRestriction();
                if (temp != null) {
                    excludeList.add(temp);
                }
            }
            if (!excludeList.isEmpty()) {
                userSubQuery.setRestriction(RestrictionFactory.or(excludeList));
                list.add(RestrictionFactory.notInQuery("id", userSubQuery));
            }
            // The parent part and the exclusion part are AND-ed; if neither could be built, the
            // method falls through to null.
            if (!list.isEmpty()) {
                return RestrictionFactory.and(list);
            }
        }
        // null means no restriction: an unlimited type whose key has no real parent, or a parent
        // chain and exclusions that yield nothing.
        return null;
    }

    /**
     * 获取自己限制的restriction，即如果大于0的话，那么可以查询自己名字的extra_property
     *
     * @return 扩展信息限制
     */
    Restriction getLimitedExtraPropertyRestriction() {
        // The second clause amounts to a cap of zero or less with the switch on. For example, a
        // cap of 0 with the switch on still returns a prefix restriction on the key name.
        if (allowMax() > 0 || (allowMax() <= 0 && isNoLimitEditOpen())) {
            return RestrictionFactory.startWith("name", transProductKey().getKey());
        } else {
            return null;
        }
    }

    /**
     * 用户因自身类型被砍掉多余数量时，进行踢出
     *
     * @param username 用户名
     * @param types    终端类型
     */
    void kickOutUser(String username, TerminalHandler... types) {
        // Each terminal is tried separately, and an exception is only logged, so the remaining
        // terminals are still processed.
        for (TerminalHandler type : types) {
            try {
                FineLoginController.getInstance().kickOutUser(username, new RemovePlatformUserNotKickOutException(), type);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * 清理指定类型用户
     *
     * @param key              需要清理的类型
     * @param cleanupAuthority 是否清理角色
     */
    public static int cleanupUsers(UserProductTypeKey key, boolean cleanupAuthority) throws Exception {
        int count = 0;
        // Admin ids are fetched once up front so every admin user is left untouched.
        List<String> adminUserIdList = UserService.getInstance().getAdminUserIdList();
        DataList<User> userDataList = AuthorityContext.getInstance().getUserController().findByUserProductType(key, true, QueryFactory.create());
        if (!userDataList.isEmpty()) {
            List<User> userList = userDataList.getList();
            for (User user : userList) {
                // 管理员权限不可移除
                if (!adminUserIdList.contains(user.getId())) {
                    // cleanupAuthority is passed through to decide whether roles are removed along
                    // with the type.
                    AuthorityContext.getInstance().getUserController().removeUserProductType(user.getId(), key, cleanupAuthority);
                    count++;
                }
            }
        }
        // Returns how many non-admin users had the type removed; 0 when no user holds it.
        return count;
    }

    /**
     * 获取指定类型的剩余可注册用户数
     *
     * @param key 指定的产品类型
     * @return 返回剩余的用户数-1 表示无限
     * @throws Exception 异常
     */
    protected static int getLeftRegisterTotalByKey(UserProductTypeKey key, int allowMax) throws Exception {
        // A cap of zero or less means unlimited, signalled by -1 without running a query.
        if (allowMax <= 0) {
            //没有限制
            return -1;
        } else {
            // 注册玩去除无效用户，再比较是否超出最大用户限额
            QueryCondition condition = QueryFactory.create().count(1);
            // 将不必要的用户过滤掉，比如有些框架加入的用户，如果是这种用户没必要算进去最大用户数里面
            condition = UserSourceFactory.getInstance().createValidUserCondition(condition);
            // Only the total count is read; the condition asks for a count and is narrowed to
            // valid users so framework-added users do not use up the cap.
            DataList<User> platformUsers = AuthorityContext.getInstance().getUserController().findByUserProductType(key, false, condition);
            // For example, a cap of 5 with 8 valid users gives -3, which the next line clamps to
            // 0.
            int left = (int) (allowMax - platformUsers.getTotalCount());
            return left >= 0 ? left : 0;
        }
    }

    /**
     * 注册用户产品类型
     *
     * @param type 产品类型
     * @throws IllegalArgumentException 参数异常
     */
    public static void registerUserProductType(UserProductType type) throws IllegalArgumentException {
        if (type != null) {
            // Registers by type value: a second type with the same value replaces the first, and
            // null is ignored.
            userProductTypes.put(type.getTypeValue(), type);
        }
    }

    /**
     * 获取所有的类型信息
     *
     * @return 所有类型
     */
    public static UserProductType[] getTypes() {
        Collection<UserProductType> values = userProductTypes.values();
        // Returns a new array built from the registry's current contents.
        return values.toArray(new UserProductType[values.size()]);
    }

    /**
     * 重置所有信息，这样的话会回退到默认没有任何产权的用户，慎重使用
     */
    public static void reset() {
        // After clearing, fromInteger and fromKey return only the default type until types are
        // registered again.
        userProductTypes.clear();
    }

}
