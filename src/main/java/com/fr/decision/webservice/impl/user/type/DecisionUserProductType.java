/*
 * Defines the platform user product type, numbered 1, whose user cap comes from the license's
 * maxDecisionUserLevel and whose permission data uses PlatformUserKey. Changing the no-limit edit
 * switch saves the flag through Configurations.update. Turning it off first strips this type from
 * non-admin users, and turning it on afterwards kicks out logged-in users other than the admin
 * names. checkUserAvailable admits any user when the cap is zero or less and the switch is off.
 * Otherwise it admits only users whose extra properties carry a key beginning with the platform
 * key, and it throws for the rest.
 */
package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.decision.authority.data.extra.user.type.PlatformUserKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.config.UserProductsEditOpenConfig;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.webservice.exception.user.RemovePlatformUserNotKickOutException;
import com.fr.decision.webservice.exception.user.UserNotAvailableException;
import com.fr.decision.webservice.v10.login.controller.FineLoginController;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.regist.FRCoreContext;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DecisionUserProductType extends UserProductType {

    private static final long serialVersionUID = 2871278255018276641L;

    public static final int TYPE_VALUE = 1;

    /**
     * Single shared instance used wherever this type is needed as a value.
     */
    public static final DecisionUserProductType KEY = new DecisionUserProductType();

    @Override
    public int getTypeValue() {
        return TYPE_VALUE;
    }

    @Override
    public int allowMax() {
        return FRCoreContext.getLicense().maxDecisionUserLevel();
    }

    @Override
    public UserProductTypeKey transProductKey() {
        return PlatformUserKey.KEY;
    }

    @Override
    public UserProductTypeKey[] excludeProductKeys() {
        return new UserProductTypeKey[0];
    }

    @Override
    public String getDecUserText(int typeValue) {
        // The same text is returned whatever typeValue is passed.
        return "Dec-Platform_User";
    }

    @Override
    public boolean isNoLimitEditOpen() {
        return UserProductsEditOpenConfig.getInstance().isPlatformOpen();
    }

    @Override
    public void setNoLimitEditOpen(final boolean isOpen) throws Exception {
        // canModify holds the switch state before the update, so both checks compare old and
        // requested state. For example, old true with isOpen false cleans up before saving, while
        // old false with isOpen true kicks users out after saving.
        boolean canModify = isNoLimitEditOpen();
        if (canModify && !isOpen) {
            // Passes false for cleanupAuthority, so roles are kept and only the type mark is
            // removed; cleanupUsers itself skips admins.
            cleanupUsers(transProductKey(), false);
        }
        //入库
        Configurations.update(new WorkerAdaptor(UserProductsEditOpenConfig.class) {
            @Override
            public void run() {
                UserProductsEditOpenConfig.getInstance().setPlatformOpen(isOpen);
            }
        });
        if (!canModify && isOpen) {
            //由平台用户权限未打开 -> 平台权限打开，要把原来所有的普通用户干掉
            List<String> list = UserService.getInstance().getAdminUserNameList();
            FineLoginController.getInstance().kickOutOtherUsers(list, new RemovePlatformUserNotKickOutException(), false);
        }
    }

    @Override
    public boolean checkUserAvailable(User user) throws Exception {
        //加密狗的值为0，则不进行验证Key
        if (FRCoreContext.getLicense().maxDecisionUserLevel() <= 0 && !isNoLimitEditOpen()) {
            return true;
        }
        Map<ExtraPropertyKey, Object> property = user.getExtraPropertyMap();
        if (property != null) {
            Set<ExtraPropertyKey> pro = property.keySet();
            for (ExtraPropertyKey key : pro) {
                // Matches by prefix, so any property key that begins with the platform key counts.
                // A null map or no match falls through to the exception.
                if (key.getKey() != null && key.getKey().startsWith(PlatformUserKey.KEY.getKey())) {
                    return true;
                }
            }
        }
        throw new UserNotAvailableException();
    }

    @Override
    public void kickOutUser(String username) {
        // Only the PC terminal session is ended for this type.
        kickOutUser(username, TerminalHandler.PC);
    }
}
