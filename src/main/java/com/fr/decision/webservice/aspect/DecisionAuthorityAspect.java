/*
 * Runs before controller methods marked with DecisionConfigChecker, DecisionEntryChecker or
 * DecisionUserChecker, and blocks a call by throwing NoPrivilegeException. The current user id is
 * read from the request cookie; a missing id is denied, and an administrator passes every check at
 * once. Entry checks collect entry ids from the annotated 1-based argument positions and ask the
 * authority controller about each id for each listed authority type. User checks test each user,
 * role or department id argument against the manager rules in RoleCheckerType. Every check is
 * all-or-nothing: the first failing id stops the call.
 */
package com.fr.decision.webservice.aspect;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.webservice.annotation.DecisionEntryChecker;
import com.fr.decision.webservice.annotation.DecisionUserChecker;
import com.fr.decision.webservice.annotation.RoleCheckerType;
import com.fr.decision.webservice.bean.entry.EntryChecker;
import com.fr.decision.webservice.bean.user.RoleChecker;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.stable.StringUtils;
import com.fr.third.aspectj.lang.JoinPoint;
import com.fr.third.aspectj.lang.annotation.Aspect;
import com.fr.third.aspectj.lang.annotation.Before;
import com.fr.third.aspectj.lang.annotation.Pointcut;
import com.fr.third.springframework.stereotype.Component;
import com.fr.third.springframework.web.context.request.RequestContextHolder;
import com.fr.third.springframework.web.context.request.ServletRequestAttributes;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

@Aspect
@Component
public class DecisionAuthorityAspect {

    /**
     * 入口权限校验
     */
    @Pointcut("@annotation(com.fr.decision.webservice.annotation.DecisionEntryChecker)")
    public void entryCheckPoint() {
    }

    /**
     * 用户,角色权限校验
     */
    @Pointcut("@annotation(com.fr.decision.webservice.annotation.DecisionUserChecker)")
    public void userCheckPoint() {
    }

    /**
     * 系统配置
     */
    @Pointcut("@annotation(com.fr.decision.webservice.annotation.DecisionConfigChecker)")
    public void configCheckPoint() {
    }

    @Before("configCheckPoint()")
    public void configCheck(JoinPoint joinPoint) throws Exception {
        String userId = getCurrentUserId();
        // Only administrators pass; an empty id or any other user is rejected.
        if (!StringUtils.isEmpty(userId) && UserService.getInstance().isAdmin(userId)) {
            return;
        }
        throw new NoPrivilegeException();
    }

    @Before("entryCheckPoint() && @annotation(checker)")
    public void entryCheck(JoinPoint joinPoint, DecisionEntryChecker checker) throws Exception {
        AuthorityController controller = AuthorityContext.getInstance().getAuthorityController();
        // With no authority controller available, the entry check is skipped entirely, even for a
        // request without a user.
        if (controller == null) {
            return;
        }
        String userId = getCurrentUserId();
        if (StringUtils.isEmpty(userId)) {
            throw new NoPrivilegeException();
        }
        if (UserService.getInstance().isAdmin(userId)) {
            return;
        }
        // An empty id list, as when no target argument is an EntryChecker or a String, lets the
        // call through.
        List<String> ids = getEntryCheckerIds(joinPoint, checker.targetIndex());
        // Every id must satisfy every listed type; with the default {3},
        // AuthorityType.fromInteger(3) is applied to each id.
        for (int type : checker.authorityType()) {
            batchCheckAuthority(userId, ids, AuthorityType.fromInteger(type), controller);
        }
    }

    @Before("userCheckPoint() && @annotation(checker)")
    public void userCheck(JoinPoint joinPoint, DecisionUserChecker checker) throws Exception {
        String userId = getCurrentUserId();
        if (StringUtils.isEmpty(userId)) {
            throw new NoPrivilegeException();
        }
        if (UserService.getInstance().isAdmin(userId)) {
            return;
        }
        RoleCheckerType roleCheckerType = checker.roleCheckerType();
        int[] targetIndex = checker.targetIndex();
        Object[] arguments = joinPoint.getArgs();
        int size = arguments.length;
        for (int target : targetIndex) {
            // Positions are 1-based, so target 2 reads arguments[1]. Positions beyond the argument
            // count are skipped, while 0 or less throws ArrayIndexOutOfBoundsException.
            if (target - 1 < size) {
                Object object = arguments[target - 1];
                if (object instanceof RoleChecker) {
                    RoleChecker roleChecker = (RoleChecker) object;
                    // A RoleChecker argument is checked with the fixed USER, CUSTOM_ROLE and
                    // DEPARTMENT rules for its three id lists; the annotation's roleCheckerType
                    // applies only to plain String arguments.
                    checkAuthority(userId, roleChecker.createUserCheckerIds(), RoleCheckerType.USER);
                    checkAuthority(userId, roleChecker.createCustomRoleCheckerIds(), RoleCheckerType.CUSTOM_ROLE);
                    checkAuthority(userId, roleChecker.createDepartmentCheckerIds(), RoleCheckerType.DEPARTMENT);
                } else if (object instanceof String) {
                    if (!roleCheckerType.checkAuthority(userId, (String) object)) {
                        throw new NoPrivilegeException();
                    }
                }
            }
        }
    }

    private void checkAuthority(String userId, List<String> roleIds, RoleCheckerType roleCheckerType) throws Exception {
        // Denies as soon as one id fails; an empty list passes.
        for (String id : roleIds) {
            if (!roleCheckerType.checkAuthority(userId, id)) {
                throw new NoPrivilegeException();
            }
        }
    }

    private List<String> getEntryCheckerIds(JoinPoint joinPoint, int[] targetIndex) {
        List<String> result = new ArrayList<>();
        Object[] arguments = joinPoint.getArgs();
        int size = arguments.length;
        for (int target : targetIndex) {
            if (target - 1 < size) {
                Object object = arguments[target - 1];
                // Arguments of other types are ignored and contribute no ids.
                if (object instanceof EntryChecker) {
                    result.addAll(((EntryChecker) object).createEntryCheckerIds());
                } else if (object instanceof String) {
                    result.add((String) object);
                }
            }
        }
        return result;
    }

    private String getCurrentUserId() {
        try {
            HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
            return UserService.getInstance().getCurrentUserIdFromCookie(request);
        } catch (Exception e) {
            return null;
        }
    }

    private void batchCheckAuthority(String userId, List<String> authorityIds, AuthorityType type, AuthorityController controller) throws Exception {
        for (String id : authorityIds) {
            if (!controller.doesUserHaveAuthority(userId, id, type)) {
                throw new NoPrivilegeException();
            }
        }
    }

}
