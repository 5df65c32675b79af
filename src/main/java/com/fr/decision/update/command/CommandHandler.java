/*
 * Entry point for running an update, either locally or across a cluster. The local handler fetches
 * an update script URL from the cloud center, runs it through JSEngine to get a FinallyObject, and
 * executes the command group built from it. Once the node joins a cluster, the nested Cluster
 * ticket wraps the local handler in an RPC proxy, and getInstance then hands out that wrapper
 * instead.
 */
package com.fr.decision.update.command;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.rpc.proxy.RPCTargetSwitcher;
import com.fr.decision.update.acquirer.JSEngine;
import com.fr.decision.update.data.FinallyObject;
import com.fr.decision.update.exception.UpdateException;
import com.fr.decision.update.info.UpdateCallBack;
import com.fr.general.CloudCenter;
import com.fr.log.FineLoggerFactory;

public class CommandHandler implements Command {

    /**
     * Written by checkUpdate and read by update, so checkUpdate must run first within the same
     * execute call.
     */
    private String yunURL;

    private static final CommandHandler commandHandler = new CommandHandler();

    private CommandHandler() {
    }

    public static Command getInstance() {
        if (Cluster.INSTANCE.command != null) {
            return Cluster.INSTANCE;
        }
        return commandHandler;
    }

    public static ClusterTicket getClusterTicket() {
        return Cluster.INSTANCE;
    }

    @Override
    public boolean execute(UpdateCallBack callBack) {
        if (checkUpdate()) {
            return update(callBack);
        } else {
            FineLoggerFactory.getLogger().info("Not need to update");
            return false;
        }
    }

    /**
     * 检查是否需要升级操作
     */
    private boolean checkUpdate() {
        try {
            yunURL = CloudCenter.getInstance().acquireUrlByKind("js10.update");
            // A null or empty URL, or any exception, means no update, and execute logs this and
            // returns false.
            return yunURL != null && !yunURL.equals("");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return false;
    }


    /**
     * 升级操作
     *
     * @return false 如果执行不成功
     */
    private boolean update(UpdateCallBack callBack) {

        FinallyObject finallyObject = JSEngine.getEngine().executeJS(yunURL);
        // A null result from the script is logged and reported as failure without building any
        // command.
        if (finallyObject != null) {
            Command command = CommandFactory.build(finallyObject);
            return command.execute(callBack);
        }

        UpdateException exception = new UpdateException("finallyObject can not be null");
        FineLoggerFactory.getLogger().error(exception.getErrorMessage(), exception);

        return false;
    }

    private static class Cluster implements ClusterTicket, Command {

        private static final Cluster INSTANCE = new Cluster();

        private final RPCTargetSwitcher switcher = new RPCTargetSwitcher();
        private static final int TIME_OUT = 30000;

        private Command command = null;

        @Override
        public boolean execute(UpdateCallBack callBack) {
            // The field is read into a local once, so an onLeft that clears it between the check
            // and the call cannot cause a null dereference. With no proxy, the call runs on the
            // local handler.
            Command proxy = command;
            if (proxy == null) {
                return commandHandler.execute(callBack);
            }
            // The shared switcher is the proxy's custom invoke strategy and is set to invoke-all
            // before every proxied call.
            switcher.setInvokeAll();
            return proxy.execute(callBack);
        }

        @Override
        public void beforeJoin() {

        }

        @Override
        public void approach(ClusterToolKit toolKit) {
            command = (Command) toolKit.getRPCProxyFactory().newBuilder(commandHandler)
                    .setCustomInvokeStrategy(switcher)
                    .setTimeout(TIME_OUT)
                    .build();
        }

        @Override
        public void catchUpWith(ClusterNode node) {

        }

        @Override
        public void afterJoin() {

        }

        @Override
        public void onLeft() {
            // Clearing the proxy makes getInstance return the local handler again.
            command = null;
        }
    }

}
