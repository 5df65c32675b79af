/*
 * Defines the mobile user product type, numbered 4, whose cap comes from the license's
 * maxMobileUserLevel and whose permission data uses MobileUserKey. It follows the same switch flow
 * as the platform type: remove this type from non-admin users before saving the flag off, and kick
 * out users other than admins after saving it on. Checking a user first needs the license's mobile
 * function, then applies the same zero-cap rule and key-prefix match. Kicking out ends both APP
 * and H5 sessions.
 */
package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.decision.authority.data.extra.user.type.MobileUserKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.config.UserProductsEditOpenConfig;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.webservice.exception.general.FunctionNotSupportException;
import com.fr.decision.webservice.exception.user.MobileUserNotAvailableException;
import com.fr.decision.webservice.exception.user.RemovePlatformUserNotKickOutException;
import com.fr.decision.webservice.v10.login.controller.FineLoginController;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.license.function.VT4FR;
import com.fr.regist.FRCoreContext;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 区别普通用户和移动用户
 */
public class MobileUserProductType extends UserProductType {

    private static final long serialVersionUID = 1383977208961113772L;

    /**
     * Registered lookups go by this number, so it must not clash with another type's value.
     */
    public static final int TYPE_VALUE = 4;

    public static final MobileUserProductType KEY = new MobileUserProductType();

    @Override
    public int getTypeValue() {
        return TYPE_VALUE;
    }

    @Override
    public int allowMax() {
        return FRCoreContext.getLicense().maxMobileUserLevel();
    }

    @Override
    public UserProductTypeKey transProductKey() {
        return MobileUserKey.KEY;
    }

    @Override
    public UserProductTypeKey[] excludeProductKeys() {
        return new UserProductTypeKey[0];
    }

    @Override
    public String getDecUserText(int typeValue) {
        return "Dec-Mobile_Platform_User";
    }

    @Override
    public boolean isNoLimitEditOpen() {
        return UserProductsEditOpenConfig.getInstance().isMobileOpen();
    }

    @Override
    public void setNoLimitEditOpen(final boolean open) throws Exception {
        // Old state is captured before saving so the off-transition cleanup and the on-transition
        // kick-out can each be detected; for example, old false with open true runs only the
        // kick-out.
        boolean canModify = isNoLimitEditOpen();
        if (canModify && !open) {
            // The key here is the same one transProductKey returns; passing false keeps roles
            // intact.
            cleanupUsers(MobileUserKey.KEY, false);
        }
        //入库
        Configurations.update(new WorkerAdaptor(UserProductsEditOpenConfig.class) {
            @Override
            public void run() {
                UserProductsEditOpenConfig.getInstance().setMobileOpen(open);
            }
        });
        if (!canModify && open) {
            //由移动用户权限未打开 -> 平台权限打开，要把原来所有的普通用户干掉
            List<String> list = UserService.getInstance().getAdminUserNameList();
            FineLoginController.getInstance().kickOutOtherUsers(list, new RemovePlatformUserNotKickOutException(), true);
        }
    }

    @Override
    public boolean checkUserAvailable(User user) throws Exception {
        // Checked before anything else, so even the unlimited case throws when the license lacks
        // mobile support.
        if (!VT4FR.MobileBI.isSupport()) {
            throw new FunctionNotSupportException();
        }
        // A mobile cap of zero or less with the switch off skips the key check and admits the
        // user.
        if (FRCoreContext.getLicense().maxMobileUserLevel() <= 0 && !isNoLimitEditOpen()) {
            //加密狗的值为0，则不进行验证Key
            return true;
        }
        Map<ExtraPropertyKey, Object> property = user.getExtraPropertyMap();
        if (property != null) {
            Set<ExtraPropertyKey> pro = property.keySet();
            for (ExtraPropertyKey key : pro) {
                // Prefix match against MobileUserKey's key; a null property map or no match ends
                // in MobileUserNotAvailableException.
                if (key != null && key.getKey().startsWith(transProductKey().getKey())) {
                    return true;
                }
            }
        }
        throw new MobileUserNotAvailableException();
    }

    @Override
    public void kickOutUser(String username) {
        // APP and H5 are tried in turn; the base kickOutUser logs a failure on one and still
        // attempts the other.
        kickOutUser(username, TerminalHandler.APP, TerminalHandler.H5);
    }
}
