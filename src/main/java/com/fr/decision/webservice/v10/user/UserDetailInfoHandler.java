package com.fr.decision.webservice.v10.user;

import com.fr.decision.webservice.bean.user.UserDetailInfoBean;
import com.fr.stable.StringUtils;
import com.fr.web.utils.UserInfoHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 向 web 层提供用户的详细信息：显示名、部门、岗位、部门岗位、角色
 */
public class UserDetailInfoHandler implements UserInfoHandler {

    @Override
    public Map<String, Object> getUserInfo(String username) throws Exception {
        Map<String, Object> info = new HashMap<String, Object>();
        if (StringUtils.isEmpty(username)) {
            return info;
        }
        UserDetailInfoBean detail = UserService.getInstance().getUserDetailInfoByUsername(username);
        if (detail == null) {
            return info;
        }
        info.put("username", username);
        info.put("displayName", detail.getDisplayName());
        info.put("departmentNames", detail.getDepartmentNames());
        info.put("postNames", detail.getPostNames());
        info.put("departmentPosts", detail.getDepartmentPosts());
        info.put("customRoleNames", detail.getCustomRoleNames());
        return info;
    }
}
