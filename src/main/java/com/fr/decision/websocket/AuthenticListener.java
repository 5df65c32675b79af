/*
 * Base socket.io listener that runs each event through a login and privilege check before passing
 * its payload to a subclass's onEvent. The first event argument is a login token, which is
 * validated for the PC terminal. The token's user is checked for admin rights when required and
 * for visit rights on each configured module. Only then is the second argument cast to T and
 * dispatched. A failed check throws NoPrivilegeException.
 */
package com.fr.decision.websocket;

import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.module.ManagerModuleService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.GeneralUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.third.socketio.AckRequest;
import com.fr.third.socketio.MultiTypeArgs;
import com.fr.third.socketio.SocketIOClient;
import com.fr.third.socketio.listener.MultiTypeEventListener;

import java.util.HashMap;

/**
 * socket.io 权限拦截器
 */
public abstract class AuthenticListener<T> implements MultiTypeEventListener {
    /**
     * Names of the modules the user must be able to visit; null or empty skips the module check.
     */
    private String[] modules;

    /**
     * When true, only admin users pass; it stays false with the modules-only constructor.
     */
    private boolean onlyAdmin;

    public AuthenticListener(String... modules) {
        this.modules = modules;
    }

    public AuthenticListener(boolean onlyAdmin, String... modules) {
        this.modules = modules;
        this.onlyAdmin = onlyAdmin;
    }

    @Override
    public void onData(SocketIOClient socketIOClient, MultiTypeArgs socketIOEvent, AckRequest ackRequest) throws Exception {
        //检查是否已登录
        if (StringUtils.isEmpty(GeneralUtils.objectToString(socketIOEvent.get(0)))) {
            // An empty token gets an empty map as its ack, and onEvent is not called.
            ackRequest.sendAckData(new HashMap<>());
        } else {
            LoginClientBean bean = LoginService.getInstance().loginStatusValid(GeneralUtils.objectToString(socketIOEvent.get(0)), TerminalHandler.PC);
            //检查是否是管理员
            checkAdmin(bean.getUserId());
            //检查模块权限
            checkModuleAuthority(bean.getUserId());
            onEvent(socketIOClient, (T) socketIOEvent.get(1), ackRequest);
        }
    }

    public abstract void onEvent(SocketIOClient socketIOClient, T data, AckRequest ackRequest) throws Exception;

    private void checkModuleAuthority(String userId) {
        if (ArrayUtils.isEmpty(modules)) {
            return;
        }
        for (String module : modules) {
            // Every module must pass, and the first denied module aborts with
            // NoPrivilegeException.
            if (!ManagerModuleService.getInstance().moduleVisitDetect(userId, module)) {
                throw new NoPrivilegeException();
            }
        }
    }

    private void checkAdmin(String userId) {
        if (onlyAdmin) {
            if (!UserService.getInstance().isAdmin(userId)) {
                throw new NoPrivilegeException();
            }
        }
    }
}
