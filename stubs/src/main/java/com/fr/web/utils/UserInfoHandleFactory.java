// Stand-in for the product's core class com.fr.web.utils.UserInfoHandleFactory: holds the handler giving details of users.
package com.fr.web.utils;

/**
 * The handler a module registers to give the web layer details of users.
 */
public class UserInfoHandleFactory {

    private static volatile UserInfoHandler handler;

    private UserInfoHandleFactory() {
    }

    public static void registerUserInfoHandler(UserInfoHandler userInfoHandler) {
        handler = userInfoHandler;
    }

    /**
     * @return the details of the user from the registered handler; empty while none is registered
     */
    public static java.util.Map<String, Object> getUserInfo(String username) throws Exception {
        UserInfoHandler current = handler;
        return current == null ? new java.util.HashMap<String, Object>() : current.getUserInfo(username);
    }
}
