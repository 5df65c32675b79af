/*
 * Runs deployment self-checks on tools.jar, the embedded (hsql) database, an external database and
 * the websocket ports, and reports the results as beans. gatherInfo runs the checks as a cascade.
 * The tools.jar check comes first. The database checks run only if tools.jar passes, and the
 * websocket check runs only if the database checks pass. Each failed check adds one to the
 * exception count. The protected getters read platform configuration and can be overridden. The
 * check* methods each ask one CheckerFacade checker to re-detect a single item.
 */
package com.fr.decision.webservice.v10.deployment;

import com.fr.decision.deployment.CheckUtils;
import com.fr.decision.deployment.CheckerFacade;
import com.fr.decision.webservice.bean.deloyment.DBInfoBean;
import com.fr.decision.webservice.bean.deloyment.JarInfoBean;
import com.fr.decision.webservice.bean.deloyment.SummaryInfoBean;
import com.fr.decision.webservice.bean.deloyment.WebSocketInfoBean;
import com.fr.finedb.FineDBProperties;
import com.fr.jvm.assist.FineAssist;
import com.fr.stable.ArrayUtils;
import com.fr.stable.db.option.DBOption;
import com.fr.web.WebSocketConfig;

public class DeploymentService {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile DeploymentService service;

    /**
     * 单例模式
     *
     * @return 单例
     */
    public static DeploymentService getInstance() {
        // The first unlocked test skips locking once the instance exists, and the second test
        // inside the lock stops two threads from each creating one.
        if (service == null) {
            synchronized (DeploymentService.class) {
                if (service == null) {
                    service = new DeploymentService();
                }
            }
        }
        return service;
    }

    /**
     * gatherInfo treats true here as the embedded database case.
     */
    protected boolean isEmbed() {
        return FineDBProperties.getInstance().isUsingDefaultOption();
    }

    protected DBOption getDBOption() {
        return FineDBProperties.getInstance().get();
    }

    /**
     * Finds the jar that holds the virtual machine class through CheckUtils and throws
     * IllegalArgumentException when FineAssist has no such class. Both callers reach it only after
     * containsToolsJar reports true.
     */
    protected String getToolsJarPath() {
        Class virtualMachineClass = FineAssist.virtualMachineClass;
        if (virtualMachineClass != null) {
            return CheckUtils.getLocation(virtualMachineClass);
        }
        throw new IllegalArgumentException("unknown virtualMachine class");
    }

    protected Integer[] getWebsocketPorts() {
        return WebSocketConfig.getInstance().getPort();
    }

    /**
     * 获取检测后的所有信息
     *
     * @return 信息集合
     */
    public SummaryInfoBean gatherInfo() {
        SummaryInfoBean info = new SummaryInfoBean();
        int exceptionCount = 0;
        JarInfoBean jarInfoBean = new JarInfoBean();
        // tools.jar
        jarInfoBean.setException(!CheckerFacade.getToolsJarChecker().isAvailable());
        if (jarInfoBean.isException()) {
            exceptionCount++;
            // mismatch separates a tools.jar that is present but unusable, whose path is reported,
            // from one that is absent.
            if (FineAssist.containsToolsJar()) {
                jarInfoBean.setMismatch(true);
                jarInfoBean.setPath(getToolsJarPath());
            } else {
                jarInfoBean.setMismatch(false);
            }
        }
        info.setJar(jarInfoBean);
        // When tools.jar fails, hsql, database and websocket stay unset in info and the count
        // stays at 1.
        if (!jarInfoBean.isException()) {
            // hsql
            boolean isEmbed = isEmbed();
            // An hsql failure is reported only for the embedded database; an external database is
            // checked below by the same db checker.
            info.setHsql(isEmbed ? !CheckerFacade.getDbChecker().isAvailable() : false);
            if (info.isHsql()) {
                exceptionCount++;
            }
            // db and websocket
            if (isEmbed) {
                // Stores an empty bean so that info.getDatabase() at the websocket step is never
                // null.
                info.setDatabase(new DBInfoBean());
            } else {
                // db
                DBOption option = getDBOption();
                DBInfoBean database = new DBInfoBean();
                database.setPassword(option.getPassword());
                // The schema comes from the raw hibernate.default_schema property, cast to String.
                database.setSchema((String) option.getRawProperty("hibernate.default_schema"));
                database.setUrl(option.getUrl());
                database.setUsername(option.getUsername());
                database.setDriver(option.getDriverClass());

                database.setException(!CheckerFacade.getDbChecker().isAvailable());
                if (database.isException()) {
                    exceptionCount++;
                }
                info.setDatabase(database);
            }
            WebSocketInfoBean websocket = new WebSocketInfoBean();
            // websocket, only checked when db and hsql are fine
            if (!info.getDatabase().isException() && !info.isHsql()) {
                // The checker is queried twice: once for occupied and once for exception.
                websocket.setOccupied(!CheckerFacade.getWebSocketChecker().isAvailable());
                websocket.setException(!CheckerFacade.getWebSocketChecker().isAvailable());
                Integer[] ports = getWebsocketPorts();
                StringBuilder portsBuilder = new StringBuilder();
                // Ports are joined with commas and no trailing comma, so [8888, 8889] gives
                // "8888,8889"; a null or empty array leaves "".
                if (ArrayUtils.isNotEmpty(ports)) {
                    int lastIndex = ports.length - 1;
                    for (int i = 0, len = ports.length; i < len; i++) {
                        portsBuilder.append(ports[i]);
                        if (i != lastIndex) {
                            portsBuilder.append(",");
                        }
                    }
                }
                websocket.setPort(portsBuilder.toString());
            }
            if (websocket.isException()) {
                exceptionCount++;
            }
            info.setWebsocket(websocket);
        }
        info.setExceptionCount(exceptionCount);
        return info;
    }

    /**
     * tools.jar 重新检测
     */
    public JarInfoBean checkToolsJar() {
        // A null argument re-runs the tools.jar check, and its result alone sets exception.
        boolean ret = CheckerFacade.getToolsJarChecker().reDetect(null);
        JarInfoBean jarInfoBean = new JarInfoBean();
        // mismatch starts false and turns true only for a failed check with tools.jar present, the
        // same rule gatherInfo uses.
        jarInfoBean.setMismatch(false);
        jarInfoBean.setException(!ret);
        if (jarInfoBean.isException() && FineAssist.containsToolsJar()) {
            jarInfoBean.setMismatch(true);
            jarInfoBean.setPath(getToolsJarPath());
        }
        return jarInfoBean;
    }


    /**
     * hsql 重新检测
     */
    public boolean checkHsql() {
        // Passes no bean to the db checker, while checkMigratedDB passes connection settings to
        // the same checker.
        return CheckerFacade.getDbChecker().reDetect(null);
    }

    /**
     * websocket 重新检测
     */
    public boolean checkWebSocket(WebSocketInfoBean bean) {
        // Returns the websocket checker's verdict for the given bean.
        return CheckerFacade.getWebSocketChecker().reDetect(bean);
    }

    /**
     * MigratedDB 重新检测
     */
    public boolean checkMigratedDB(DBInfoBean bean) {
        return CheckerFacade.getDbChecker().reDetect(bean);
    }
}
