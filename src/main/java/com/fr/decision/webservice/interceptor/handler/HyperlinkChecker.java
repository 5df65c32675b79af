/*
 * Contract for product-specific hyperlink checks. Each checker is identified by the IntegerType
 * integer that PreHandlerFactory matches against a template product type.
 */
package com.fr.decision.webservice.interceptor.handler;

import com.fr.stable.db.constant.IntegerType;

import javax.servlet.http.HttpServletRequest;

public interface HyperlinkChecker extends IntegerType {

    boolean doesUserHaveAnyHyperlinkTempAuth(String currentUserId, String hyperlinkTemplateId) throws Exception;

    /**
     * Receives the requester, the recorded user, the main template id and the signature bundled in
     * HyperlinkValidAttr.
     */
    boolean hyperlinkKeyInfoValid(HyperlinkValidAttr params) throws Exception;

    boolean doesHyperlinkTempNeedAuthenticate(HttpServletRequest httpServletRequest, String hyperlinkMainTemplateId) throws Exception;
}
