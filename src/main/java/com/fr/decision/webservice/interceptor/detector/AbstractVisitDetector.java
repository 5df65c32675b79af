/*
 * Decides whether a user may visit a management module. Admins always pass. Any other user passes
 * only when all three of these hold: multi-privilege licensing is supported, grade authority is on
 * in the authorize configuration, and the entry controller reports view authority on the module id
 * that the subclass returns from signal(). Subclasses supply only that id and a locale key.
 */
package com.fr.decision.webservice.interceptor.detector;

import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.config.FSConfig;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.license.function.VT4FR;
import com.fr.log.FineLoggerFactory;

public abstract class AbstractVisitDetector implements VisitDetector {

    @Override
    public boolean permit(String userId) throws Exception {
        return hasModulePrivilege(userId, signal());
    }


    private boolean hasModulePrivilege(String userId, String moduleId) throws Exception {
        try {
            if (UserService.getInstance().isAdmin(userId)) {
                return true;
            }

            // The checks run left to right and stop at the first false, so the configuration and
            // the entry-controller lookup are reached only once the license check passes.
            return  VT4FR.MultiPrivilege.isSupport() &&
                    (FSConfig.getInstance().getAuthorizeAttr().isGradeAuthority() &&
                            ControllerFactory.getInstance().getEntryController(userId).
                                    doesUserHasEntityAuth(userId, moduleId, ViewAuthorityType.TYPE));
        } catch (Exception e) {
            // A failure is logged and then rethrown, so callers see the exception rather than a
            // false result.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw e;
        }
    }
}
