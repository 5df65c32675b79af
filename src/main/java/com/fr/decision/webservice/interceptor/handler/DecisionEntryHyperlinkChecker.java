/*
 * Handles hyperlink checks for decision-type templates. It is also the fallback PreHandlerFactory
 * returns when no registered checker matches a product type. It always asks for authentication and
 * always answers false for any-template authority. It accepts a hyperlink only when the user
 * recorded in it is the current user and the entry controller grants that user view authority on
 * the main template.
 */
package com.fr.decision.webservice.interceptor.handler;

import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.webservice.bean.template.TemplateProductType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;

import javax.servlet.http.HttpServletRequest;

public class DecisionEntryHyperlinkChecker implements HyperlinkChecker {

    public static final DecisionEntryHyperlinkChecker KEY = new DecisionEntryHyperlinkChecker();


    private static final long serialVersionUID = 6711920476737332247L;

    @Override
    public int toInteger() {
        // PreHandlerFactory compares this integer with a template product type's integer to select
        // this checker.
        return TemplateProductType.DECISION.toInteger();
    }

    @Override
    public boolean doesUserHaveAnyHyperlinkTempAuth(String username, String hyperlinkTemplateId) throws Exception {
        return false;
    }

    @Override
    public boolean hyperlinkKeyInfoValid(HyperlinkValidAttr hyperlinkValidAttr) throws Exception {
        String currentUsername = hyperlinkValidAttr.getCurrentUsername();
        String tokenUsername = hyperlinkValidAttr.getHyperlinkUsername();
        String tokenMainTempId = hyperlinkValidAttr.getHyperlinkMainTempId();
        // An empty token user, or one that differs from the current user, fails without any
        // lookup. For example, token user "userA" against current user "userB" returns false.
        if (StringUtils.isNotEmpty(tokenUsername) && ComparatorUtils.equals(tokenUsername, currentUsername)) {
            // The name is resolved to an id first, because the authority check is keyed by user
            // id.
            String currentUserId = UserService.getInstance().getCurrentUserId(currentUsername);
            return ControllerFactory.getInstance().getEntryController(currentUserId).
                    doesUserHasEntityAuth(currentUserId, tokenMainTempId, ViewAuthorityType.TYPE);
        }
        return false;
    }

    @Override
    public boolean doesHyperlinkTempNeedAuthenticate(HttpServletRequest request, String hyperlinkMainTempId) throws Exception {
        return true;
    }
}
