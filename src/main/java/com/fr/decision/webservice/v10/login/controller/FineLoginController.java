/*
 * Forces users offline by removing their entries from the login state hub and notifying their open
 * web sockets. Each kick-out method selects login entries in its own way: by a user list and
 * terminal set, by one user and terminal, or by every user outside an exclusion list, filtered by
 * client kind. It collects the tokens of the removed entries and hands them to
 * sendInvalidLoginMessage. That method sends an invalidLogin event only to sockets bound to one of
 * those tokens, and kickOutOtherUsers calls it only when kicking PC clients.
 */
package com.fr.decision.webservice.v10.login.controller;

import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.utils.DecisionStatusService;
import com.fr.intelligence.IntelligenceRuntimeException;
import com.fr.stable.ArrayUtils;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.web.socketio.WebSocketToolBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FineLoginController {

    /**
     * Eagerly created singleton reached through getInstance.
     */
    private static final FineLoginController INSTANCE = new FineLoginController();

    private FineLoginController() {

    }

    public static FineLoginController getInstance() {
        return INSTANCE;
    }

    /**
     * 根据用户列表踢人
     *
     * @param names             用户列表
     * @param cause             错误原因信息
     * @param terminalHandlers  指定踢谁得端(pc,app端)
     * @throws Exception        异常
     */
    public void kickOutUsers(List<String> names,
                             IntelligenceRuntimeException cause,
                             TerminalHandler ... terminalHandlers) throws Exception {
        // A null or empty terminal list means all terminals; null elements are then removed, so a
        // list holding only nulls also means all terminals.
        Set<TerminalHandler> terminals = ArrayUtils.isEmpty(terminalHandlers) ? new HashSet<TerminalHandler>() :
                new HashSet<>(Arrays.asList(terminalHandlers));
        terminals.remove(null);

        StateHubService loginService = StateHubManager.applyForService("login");
        List<String> invalidTokens = new ArrayList<>();
        for (String name : names) {
            // 对应用户登入的客户端列表
            List<Object> loginClientBeanList = loginService.getAlias(name);
            // A user with no login entries adds no tokens but is still passed to the message step,
            // where none of their sockets will match.
            if (loginClientBeanList == null) {
                continue;
            }
            // With no terminal filter, every token is recorded and the user's whole alias is
            // deleted at once; otherwise each matching token is deleted on its own and the user's
            // other clients stay logged in.
            if (terminals.isEmpty()) {
                for (Object object : loginClientBeanList) {
                    LoginClientBean loginClientBean = (LoginClientBean) object;
                    invalidTokens.add(loginClientBean.getToken());
                }
                // 将对应用户列表踢掉，也就是将其下线
                loginService.deleteAlias(name);
            } else {
                for (Object object : loginClientBeanList) {
                    LoginClientBean loginClientBean = (LoginClientBean) object;
                    if (terminals.contains(loginClientBean.getTerminal())) {
                        invalidTokens.add(loginClientBean.getToken());
                        // 仅仅只踢掉对应的用户端
                        loginService.delete(loginClientBean.getToken());
                    }
                }
            }
        }

        // 发送踢人消息
        sendInvalidLoginMessage(names, invalidTokens, cause);
    }


    /**
     * 将用户踢掉
     *
     * @param name              用户名
     * @param cause             错误原因信息
     * @param terminal          指定踢谁的端(pc,app端)
     * @throws Exception        异常
     */
    public void kickOutUser(String name, IntelligenceRuntimeException cause, TerminalHandler terminal) throws Exception {
        StateHubService loginService = StateHubManager.applyForService("login");
        // 获取用户的所有登入客户端
        List<Object> loginClientBeanList = loginService.getAlias(name);
        if (loginClientBeanList != null) {
            List<String> invalidTokens = new ArrayList<>();
            // A null terminal kicks every client of the user, like an empty terminal set in
            // kickOutUsers.
            if (terminal == null) {
                for (Object object : loginClientBeanList) {
                    LoginClientBean loginClientBean = (LoginClientBean) object;
                    invalidTokens.add(loginClientBean.getToken());
                }
                // 将此用户踢掉，也就是下线
                loginService.deleteAlias(name);
            } else {
                for (Object object : loginClientBeanList) {
                    LoginClientBean loginClientBean = (LoginClientBean) object;
                    if (terminal == loginClientBean.getTerminal()) {
                        invalidTokens.add(loginClientBean.getToken());
                        // 仅仅只踢掉对应的用户端
                        loginService.delete(loginClientBean.getToken());
                    }
                }
            }
            // 发送踢人消息
            sendInvalidLoginMessage(Collections.singletonList(name), invalidTokens, cause);
        }
    }
    /**
     * 踢掉其他用户，也就是除了exceptUsers中指定的用户以外全部下线
     *
     * @param exceptUsers       不在踢掉得用户名列表
     * @param cause             错误原因信息
     * @param isMobile          是否踢掉移动用户,isMobile = true，这里就是踢掉所有的移动用户，如果是false，那么就是踢掉PC端用户
     * @throws Exception        异常
     */
    public void kickOutOtherUsers(List<String> exceptUsers, IntelligenceRuntimeException cause, boolean isMobile) throws Exception {
        // A null exclusion list is treated as empty, so every client of the chosen kind is kicked.
        if (exceptUsers == null) {
            exceptUsers = new ArrayList<>();
        }
        StateHubService loginService = DecisionStatusService.loginStatusService();
        List<String> invalidTokens = new ArrayList<String>();
        // Scans every stored login entry rather than looking users up by name.
        Map<String, Object> tokens = loginService.getAllEntries();
        List<String> kickOutUsers = new ArrayList<String>();
        for (Map.Entry<String, Object> entry : tokens.entrySet()) {
            LoginClientBean loginClientBean = (LoginClientBean) entry.getValue();
            // 是移动用户并且踢人时移动用户被踢，或者
            // 是PC用户，并且踢人时非移动用户被踢
            if (!exceptUsers.contains(loginClientBean.getUsername()) &&
                    ((loginClientBean.getClient().isMobile() && isMobile) ||
                            (loginClientBean.getClient().isPC() && !isMobile))) {
                invalidTokens.add(loginClientBean.getToken());
                // 将这个token的关联信息全部踢掉
                loginService.delete(loginClientBean.getToken());
                // A user with several kicked clients is added once per client; the repeats are
                // harmless because sendInvalidLoginMessage gathers socket ids into a set.
                kickOutUsers.add(loginClientBean.getUsername());
            }
        }

        // 发送踢人消息
        if (!isMobile) {
            sendInvalidLoginMessage(kickOutUsers, invalidTokens, cause);
        }
    }

    private void sendInvalidLoginMessage(List<String> names, List<String> invalidTokens, IntelligenceRuntimeException cause) throws Exception {
        StateHubService webSocketService = StateHubManager.applyForService("fine_web_socket_service");

        // Every affected socket gets the same payload: the full list of invalid tokens and the
        // cause's error code and message.
        Map<String, Object> msgMap = new HashMap<String, Object>();
        msgMap.put("invalidTokens", invalidTokens); // 存入 token
        msgMap.put("errorCode", cause.errorCode()); // 存入错误码
        msgMap.put("errorMsg", cause.getMessage()); // 存入错误信息

        // A set, so a socket id found under more than one name is messaged once.
        Set<String> influencedClients = new HashSet<>();
        for (String name : names) {
            // 用户的所有socket id 列表
            Set<String> keys = webSocketService.keysOfSameAlias(name);
            if (keys != null) {
                influencedClients.addAll(keys);
            }
        }
        if (influencedClients.isEmpty()) {
            return;
        }

        for (String uuid : influencedClients) {
            String token = (String) webSocketService.get(uuid);
            // Each socket id maps to the token it was opened with; only sockets whose token was
            // invalidated get the event, so the user's other sessions keep running.
            if (invalidTokens.contains(token)) {
                WebSocketToolBox.sendEvent(uuid, "invalidLogin", new Object[]{msgMap}); // 封装后的信息发送给用户
            }
        }
    }
}
