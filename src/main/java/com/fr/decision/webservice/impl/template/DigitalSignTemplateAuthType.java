/*
 * Grants template access through a signed token. A JWT, taken either from the request parameter or
 * from a hyperlink attribute, is checked against the configured key and must name the same
 * template as the one requested. templateAuth and hyperlinkTokenValid both rely on
 * digitalAuthDetect, so the two entry points accept exactly the same tokens.
 */
package com.fr.decision.webservice.impl.template;

import com.fr.data.NetworkHelper;
import com.fr.decision.config.TemplateAuthConfig;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.interceptor.handler.HyperlinkValidAttr;
import com.fr.decision.webservice.v10.template.TempAuthValidatorStatus;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.security.JwtUtils;
import com.fr.stable.StringUtils;
import com.fr.third.org.apache.commons.io.FilenameUtils;

import javax.servlet.http.HttpServletRequest;

public class DigitalSignTemplateAuthType extends TemplateAuthType {

    public static final DigitalSignTemplateAuthType TYPE = new DigitalSignTemplateAuthType();

    private static final long serialVersionUID = 2279490396649297409L;

    @Override
    protected int getTypeValue() {
        // Value 2 is this type's key in the TemplateAuthType registry and is the value toInteger
        // reports.
        return 2;
    }

    @Override
    public void setAuthTypeConfig(String digitalAuthKey) {
        // Unlike the other modes, this one stores the supplied key instead of clearing it.
        TemplateAuthConfig.getInstance().setEncryptedDigitalAuthKey(digitalAuthKey);
    }

    @Override
    public TempAuthValidatorStatus templateAuth(TempAuthValidatorStatus tempAuthValidatorStatus, HttpServletRequest req, String templateId) throws Exception {
        String digitalSignToken = NetworkHelper.getHTTPRequestParameter(req, "fine_digital_signature");
        if (digitalAuthDetect(templateId, digitalSignToken)) {
            // A valid token grants direct access and skips the role authority check; an invalid
            // one throws NoPrivilegeException instead of returning a status.
            return tempAuthValidatorStatus.directAccessTemp(true).needAuthorityCheck(false);
        } else {
            throw new NoPrivilegeException();
        }
    }

    @Override
    public boolean hyperlinkTokenValid(HyperlinkValidAttr hyperlinkValidAttr) throws Exception {
        return digitalAuthDetect(hyperlinkValidAttr.getHyperlinkMainTempId(), hyperlinkValidAttr.getHyperlinkDigitalSignature());
    }

    private boolean digitalAuthDetect(String mainTempId, String signToken) {
        // A missing template id or token is rejected before the key is even read.
        if (StringUtils.isEmpty(mainTempId) || StringUtils.isEmpty(signToken)) {
            return false;
        }
        String secretKey = TemplateAuthConfig.getInstance().getEncryptedDigitalAuthKey();
        //判断是否过期
        try {
            // The token passes only when this check returns true; a false result or a thrown
            // exception rejects it, and the exception is logged as an error.
            if (!JwtUtils.checkJWTExpired(signToken, secretKey)) {
                return false;
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
            return false;
        }
        // The token's subject holds the template id it was issued for. Exceptions from parsing are
        // not caught here and propagate to the caller.
        String parseTemplateId = JwtUtils.parseJWT(signToken, secretKey).getSubject();
        if (StringUtils.isEmpty(parseTemplateId)) {
            return false;
        } else {
            // Each id is normalized under a temporary prefix, and the prefix is then cut off, so
            // 'a/./b.cpt' and 'a\b.cpt' both become 'a/b.cpt' before they are compared.
            String prefix = "reportlets/";
            mainTempId = FilenameUtils.normalizeNoEndSeparator(prefix + mainTempId, true)
                    .substring(prefix.length());
            parseTemplateId = FilenameUtils.normalizeNoEndSeparator(prefix + parseTemplateId, true)
                    .substring(prefix.length());
        }
        // The result depends only on whether the two normalized ids are equal.
        return ComparatorUtils.equals(mainTempId, parseTemplateId);
    }
}
