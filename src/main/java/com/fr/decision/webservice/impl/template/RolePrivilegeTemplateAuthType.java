/*
 * Implements the role-privilege template auth mode, which is the mode needTemplateRoleAuth tests
 * for. A template request is marked for an authority check. A hyperlink is accepted only when its
 * recorded username is the current user's and that user holds rights on the linked template.
 */
package com.fr.decision.webservice.impl.template;

import com.fr.decision.config.TemplateAuthConfig;
import com.fr.decision.webservice.interceptor.handler.HyperlinkChecker;
import com.fr.decision.webservice.interceptor.handler.HyperlinkValidAttr;
import com.fr.decision.webservice.v10.template.TempAuthValidatorStatus;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;

import javax.servlet.http.HttpServletRequest;

public class RolePrivilegeTemplateAuthType extends TemplateAuthType {

    public static final RolePrivilegeTemplateAuthType TYPE = new RolePrivilegeTemplateAuthType();

    private static final long serialVersionUID = 5099385814837739442L;

    @Override
    protected int getTypeValue() {
        return 1;
    }

    @Override
    public void setAuthTypeConfig(String digitalAuthKey) {
        // The supplied key is ignored and the stored digital key is cleared.
        TemplateAuthConfig.getInstance().setEncryptedDigitalAuthKey(StringUtils.EMPTY);
    }

    @Override
    public TempAuthValidatorStatus templateAuth(TempAuthValidatorStatus tempAuthValidatorStatus, HttpServletRequest req, String templateId) throws Exception {
        // Requests never get direct access here; they are always sent to the authority check.
        return tempAuthValidatorStatus.directAccessTemp(false).needAuthorityCheck(true);
    }

    // 超链记录的登录名需是当前登录名，且当前用户需拥有超链模板的权限
    @Override
    public boolean hyperlinkTokenValid(HyperlinkValidAttr hyperlinkValidAttr) throws Exception {
        HyperlinkChecker hyperlinkChecker = hyperlinkValidAttr.getHyperlinkChecker();
        String currentUser = hyperlinkValidAttr.getCurrentUsername();
        String hyperLinkToken = hyperlinkValidAttr.getHyperlinkUsername();
        String hyperlinkMainTempId = hyperlinkValidAttr.getHyperlinkMainTempId();
        // All three conditions must hold. A missing checker rejects the link rather than skipping
        // the rights check.
        if (StringUtils.isNotEmpty(hyperLinkToken) &&
                ComparatorUtils.equals(hyperLinkToken, currentUser) &&
                hyperlinkChecker != null) {
            // The checker expects a user id, so the username is converted first, and the same
            // variable is reused to hold the id.
            currentUser = UserService.getInstance().getCurrentUserId(currentUser);
            return hyperlinkChecker.doesUserHaveAnyHyperlinkTempAuth(currentUser, hyperlinkMainTempId);
        }
        return false;
    }
}
