/*
 * Implements the password template auth mode, which TemplateAuthType.parse also returns for
 * unknown codes. It grants no direct access, requests no authority check, and accepts a hyperlink
 * only when the username recorded on it matches the current one.
 */
package com.fr.decision.webservice.impl.template;

import com.fr.decision.config.TemplateAuthConfig;
import com.fr.decision.webservice.interceptor.handler.HyperlinkValidAttr;
import com.fr.decision.webservice.v10.template.TempAuthValidatorStatus;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;

import javax.servlet.http.HttpServletRequest;

public class PasswordTemplateAuthType extends TemplateAuthType {


    private static final long serialVersionUID = 5211227338986303285L;

    public static final PasswordTemplateAuthType TYPE = new PasswordTemplateAuthType();

    @Override
    protected int getTypeValue() {
        return 0;
    }

    @Override
    public void setAuthTypeConfig(String digitalAuthKey) {
        // The argument is ignored; selecting this mode clears the stored digital signature key.
        TemplateAuthConfig.getInstance().setEncryptedDigitalAuthKey(StringUtils.EMPTY);
    }


    @Override
    public TempAuthValidatorStatus templateAuth(TempAuthValidatorStatus tempAuthValidatorStatus, HttpServletRequest req, String templateId) throws Exception {
        return tempAuthValidatorStatus.directAccessTemp(false).needAuthorityCheck(false);
    }

    // 不设置任何鉴权方式，只验证超链记录的登录名是否是当前登录名
    @Override
    public boolean hyperlinkTokenValid(HyperlinkValidAttr hyperlinkValidAttr) throws Exception {
        String hyperLinkToken = hyperlinkValidAttr.getHyperlinkUsername();
        String currentLoginUser = hyperlinkValidAttr.getCurrentUsername();
        // An empty recorded username always fails, even against an empty current username: ''
        // compared with '' returns false.
        return StringUtils.isNotEmpty(hyperLinkToken) && ComparatorUtils.equals(hyperLinkToken, currentLoginUser);
    }
}
