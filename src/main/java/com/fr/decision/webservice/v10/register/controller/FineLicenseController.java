package com.fr.decision.webservice.v10.register.controller;

import com.fr.base.regist.LicenseConfigManager;
import com.fr.base.regist.LicenseType;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketAdaptor;
import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.regist.LicenseEvent;

/**
 * 授权控制：按注册方式（注册文件、加密狗、授权服务器）载入授权，授权变化后通知各模块
 */
public class FineLicenseController {

    private static final FineLicenseController INSTANCE = new FineLicenseController();

    private static final ClusterTicket CLUSTER_TICKET = new ClusterTicketAdaptor() {
    };

    private FineLicenseController() {
    }

    public static FineLicenseController getInstance() {
        return INSTANCE;
    }

    /**
     * @return 集群下的授权同步，单机时不做任何事
     */
    public static ClusterTicket getClusterTicket() {
        return CLUSTER_TICKET;
    }

    /**
     * 按当前的注册方式载入授权
     */
    public synchronized void init() {
        LicenseType loadedType = LicenseConfigManager.getInstance().getType();
        License license = FRCoreContext.getLicense();
        if (license.isOnTrial()) {
            FineLoggerFactory.getLogger().info("License loaded by {}: not registered", loadedType);
        } else {
            FineLoggerFactory.getLogger().info("License loaded by {}: registered", loadedType);
        }
    }

    /**
     * 卸载授权，更换注册方式前调用
     */
    public synchronized void destroy() {
        // 授权每次都从 FRCoreContext 读取，这里没有载入后持有的内容要释放
    }

    /**
     * 通知授权已变化
     */
    public void fireLicenseChanged() {
        EventDispatcher.fire(LicenseEvent.CHANGED, null);
    }
}
