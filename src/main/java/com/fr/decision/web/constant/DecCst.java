package com.fr.decision.web.constant;

import com.fr.decision.webservice.impl.privilege.CustomRolePrivilegeProcessor;
import com.fr.decision.webservice.impl.privilege.DepartmentPostPrivilegeProcessor;
import com.fr.decision.webservice.impl.privilege.PostPrivilegeProcessor;
import com.fr.decision.webservice.impl.privilege.UserPrivilegeProcessor;
import com.fr.decision.webservice.utils.DecisionServiceConstants;

/**
 * 前后端共用的常量，输出到前端的 DecCst 对象（每个内部类是其中一组）
 */
public class DecCst {

    /**
     * 目录节点的类型（expandType）
     */
    public static class EntryType {
        public static final int MODULE = 1;
        public static final int HOMEPAGE = 2;
        public static final int DIRECTORY = 3;
        public static final int TEMPLATE = 4;
        public static final int LINK = 5;
    }

    /**
     * 各棵树的根节点id
     */
    public static class Root {
        public static final String DIRECTORY = "decision-directory-root";
        public static final String HOMEPAGE = "decision-homepage-root";
        public static final String MANAGEMENT = "decision-management-root";
        public static final String DEPARTMENT = DecisionServiceConstants.DECISION_DEP_ROOT;
        public static final String DEP_ROLE = "decision-dep-role-root";
        public static final String NO_DEP_ROLES = DecisionServiceConstants.DECISION_NO_DEP_ROLES;
    }

    /**
     * 权限载体的类型
     */
    public static class Carrier {
        public static final String USER = UserPrivilegeProcessor.TYPE;
        public static final String ROLE = CustomRolePrivilegeProcessor.TYPE;
        public static final String DEPARTMENT_POST = DepartmentPostPrivilegeProcessor.TYPE;
        public static final String POST = PostPrivilegeProcessor.TYPE;
    }

    /**
     * 部门岗位复合id的分隔符
     */
    public static final String DEPARTMENT_POST_SPLITTER = DecisionServiceConstants.DEPARTMENT_POST_SPLITTER;

    /**
     * 代替密码显示的字符串
     */
    public static final String DEFAULT_PASSWORD = DecisionServiceConstants.DEFAULT_PASSWORD;

    /**
     * 登录凭证的名字
     */
    public static final String AUTH_TOKEN_NAME = DecisionServiceConstants.FINE_AUTH_TOKEN_NAME;
}
