// Stand-in for the product's core class com.fr.web.utils.UserInfoHandleFactory: holds the handler giving details of users.
package com.fr.web.utils;

/**
 * Where a module registers the handler that gives the web layer details of users. Nothing in this project
 * asks for those details (the engine that shows templates is not part of it), so the handler is not kept.
 */
public class UserInfoHandleFactory {

    private UserInfoHandleFactory() {
    }

    public static void registerUserInfoHandler(UserInfoHandler userInfoHandler) {
        // nothing here asks the handler
    }
}
