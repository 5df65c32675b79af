/*
 * Holds one shared checker each for the database, tools.jar and WebSocket in static fields,
 * reached through getters and replaceable through setters. checkAllComponent ANDs their
 * isAvailable results in the order database, WebSocket, tools.jar and short-circuits, so once one
 * fails the later checks neither run nor submit failure metrics.
 */
package com.fr.decision.deployment;

import com.fr.decision.deployment.checker.DBChecker;
import com.fr.decision.deployment.checker.ToolsJarChecker;
import com.fr.decision.deployment.checker.WebSocketChecker;
import com.fr.decision.webservice.bean.deloyment.DBInfoBean;
import com.fr.decision.webservice.bean.deloyment.WebSocketInfoBean;

public class CheckerFacade {
    private static Checker<DBInfoBean> db = new DBChecker();
    private static Checker toolsJar = new ToolsJarChecker();
    private static Checker<WebSocketInfoBean> websocket = new WebSocketChecker();

    public static boolean checkAllComponent() {
        return db.isAvailable() && websocket.isAvailable() && toolsJar.isAvailable();
    }

    public static Checker<DBInfoBean> getDbChecker() {
        return db;
    }

    public static Checker getToolsJarChecker() {
        return toolsJar;
    }

    public static Checker<WebSocketInfoBean> getWebSocketChecker() {
        return websocket;
    }

    /**
     * The setters replace a checker process-wide, affecting every later getter call and
     * checkAllComponent.
     */
    public static void setDb(Checker<DBInfoBean> db) {
        CheckerFacade.db = db;
    }

    public static void setToolsJar(Checker toolsJar) {
        CheckerFacade.toolsJar = toolsJar;
    }

    public static void setWebsocket(Checker<WebSocketInfoBean> websocket) {
        CheckerFacade.websocket = websocket;
    }
}
