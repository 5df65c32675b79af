// Stand-in for the product's core interface com.fr.web.utils.UserInfoHandler: gives the web layer details of a user.
package com.fr.web.utils;

import java.util.Map;

public interface UserInfoHandler {

    /**
     * @return details of the user (display name, departments, positions, roles ...), empty for an unknown one
     */
    Map<String, Object> getUserInfo(String username) throws Exception;
}
