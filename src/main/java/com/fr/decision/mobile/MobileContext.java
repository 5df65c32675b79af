package com.fr.decision.mobile;

import com.fr.decision.base.db.transaction.DataOperatorMethodHooks;
import com.fr.decision.base.util.ProxyUtil;
import com.fr.decision.mobile.controller.MobileDeviceController;
import com.fr.decision.mobile.controller.impl.MobileDeviceControllerImpl;
import com.fr.decision.mobile.dao.MobileDeviceDAO;
import com.fr.stable.db.context.ContextOption;
import com.fr.stable.db.session.DAOSessionStore;

/**
 * 移动端的数据上下文, 初始化并提供移动设备的控制器
 */
public class MobileContext {
    private static MobileContext self = new MobileContext();

    private boolean initialized = false;
    private MobileDeviceController mobileDeviceController = null;

    private MobileContext() {
    }

    public static MobileContext getInstance() {
        return self;
    }

    public static void reset() {
        self = new MobileContext();
    }

    public MobileContext init(ContextOption option) throws Exception {
        synchronized (this) {
            if (initialized) {
                throw new IllegalAccessException("MobileContext has already initialized");
            }
            DAOSessionStore sessionStore = new DAOSessionStore(option.getDBProvider());
            MobileDeviceController controller = new MobileDeviceControllerImpl(new MobileDeviceDAO(sessionStore.getDAOSession()));
            mobileDeviceController = ProxyUtil.createProxy(controller, MobileDeviceController.class, new DataOperatorMethodHooks(sessionStore));
            initialized = true;
        }
        return this;
    }

    public MobileDeviceController getMobileDeviceController() {
        return mobileDeviceController;
    }
}
