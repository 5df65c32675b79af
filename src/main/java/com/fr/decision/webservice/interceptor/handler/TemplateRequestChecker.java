/*
 * Adds template permission checks and cross-template hyperlink tokens to RequestChecker;
 * subclasses supply the template id of a request, whether a template needs authentication and the
 * role check. A hyperlink is carried by a UUID key (the "fine_hyperlink" parameter) that
 * hyperlinkTokenService maps to a JWT. Its subject is the main template id, and its claims hold
 * the main product type, linked template id, creating user and an optional digital signature.
 * generateHyperlinkToken creates and stores such a token, keeping the main template of an existing
 * key so chained links stay tied to the first template. checkHyperlinkValid later resolves the
 * key, compares the linked template id and hands user and signature checks to the checker for the
 * main template's product type.
 */
package com.fr.decision.webservice.interceptor.handler;

import com.fr.cert.token.Claims;
import com.fr.data.NetworkHelper;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.config.FSConfig;
import com.fr.decision.webservice.bean.template.TemplateAuthConfigBean;
import com.fr.decision.webservice.bean.template.TemplateProductType;
import com.fr.decision.webservice.impl.template.TemplateAuthType;
import com.fr.decision.webservice.utils.DecisionStatusService;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.template.TempAuthValidatorStatus;
import com.fr.decision.webservice.v10.template.TemplateService;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.security.JwtUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.SessionProvider;
import com.fr.third.springframework.web.method.HandlerMethod;
import com.fr.web.core.SessionPoolManager;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 识别大屏和决策分享模板权限的工具类
 */
public abstract class TemplateRequestChecker extends RequestChecker implements HyperlinkChecker {
    private static final long serialVersionUID = -1657228759963088028L;

    /**
     * Claim names shared by token creation and parsing below; changing one breaks reading tokens
     * already stored.
     */
    private static final String MAIN_TEMPLATE_PRODUCT_TYPE = "mainTempProduct";
    private static final String HYPER_LINK_TEMPLATE_ID = "linkTempId";
    private static final String HYPER_LINK_USER_NAME = "linkUser";
    private static final String DIGITAL_SIGNATURE = "digitalSig";

    /**
     * 取得模板 id
     */
    public abstract String getTemplateId(HttpServletRequest request, HandlerMethod handler);

    /**
     * 判断该模板是否需要验证
     */
    public abstract boolean detectTemplateNeedAuthenticate(HttpServletRequest request, String templateId);

    /**
     * 判断是否有模板权限
     */
    public abstract boolean detectTemplateRoleAuthority(HttpServletRequest request, String templateId, String currentUserName);

    /**
     * The authentication type comes from the global template auth configuration, not from the
     * template in the token.
     */
    @Override
    public boolean hyperlinkKeyInfoValid(HyperlinkValidAttr hyperlinkValidAttr) throws Exception {
        // 获取模板的验证方式，并按验证方式验证 key 携带的信息是否合法
        TemplateAuthConfigBean templateAuthConfigBean = TemplateService.getInstance().getTemplateAuthConfig();
        TemplateAuthType templateAuthType = TemplateAuthType.parse(templateAuthConfigBean.getTempAuthType());
        return templateAuthType.hyperlinkTokenValid(hyperlinkValidAttr);
    }

    /**
     * Lets this checker answer for tokens whose main template has its product type, by reusing the
     * subclass's own rule.
     */
    @Override
    public boolean doesHyperlinkTempNeedAuthenticate(HttpServletRequest request, String tokenMainTempId) throws Exception {
        return detectTemplateNeedAuthenticate(request, tokenMainTempId);
    }

    /**
     * Returns null when the template needs no authentication; otherwise the status filled by the
     * auth type parsed from temAuthType.
     */
    TempAuthValidatorStatus getTempAuthValidatorStatus(HttpServletRequest request,
                                                       String templateId,
                                                       int temAuthType) throws Exception {

        TempAuthValidatorStatus tempAuthValidatorStatus = new TempAuthValidatorStatus();

        if (this.detectTemplateNeedAuthenticate(request, templateId)) {
            // 获取模板的验证方式，并按验证方式验证 cookie 里携带的信息是否合法
            TemplateAuthType templateAuthType = TemplateAuthType.parse(temAuthType);
            return templateAuthType.templateAuth(tempAuthValidatorStatus, request, templateId);
        }
        return null;
    }

    /**
     * hyperlink key 校验做以下几个验证
     * <p>
     * 1. key 对应的 hyperlink token 是否过期
     * 2. hyperlink token 解密得到的 templateID 是否和主 template 一致
     * 3. 需要做两个验证
     * 3.1 检查当前登录的用户与 token 所携带的用户是否一致
     * 3.2 检查当前登录用户是否有hyperlinkTemplateID的权限，检查方法是根据模板验证的方式验证
     */
    boolean checkHyperlinkValid(HttpServletRequest request, HandlerMethod handlerMethod) throws Exception {
        // The key is taken from the request parameter first, then from the parameter map of the
        // report session named by "sessionID", for follow-up calls that no longer carry it.
        String hyperlinkUUIDKey = NetworkHelper.getHTTPRequestParameter(request, "fine_hyperlink");
        if (StringUtils.isEmpty(hyperlinkUUIDKey)) {
            hyperlinkUUIDKey = this.getHyperLinkKeyFromSession(request);
        }

        if (StringUtils.isNotEmpty(hyperlinkUUIDKey)) {
            String hyperlinkToken = (String) DecisionStatusService.hyperlinkTokenService().get(hyperlinkUUIDKey);
            // The token is parsed only if the key is still stored and checkJWTExpired returns true
            // for it.
            if (StringUtils.isNotEmpty(hyperlinkToken) && JwtUtils.checkJWTExpired(hyperlinkToken)) {
                Claims claims = JwtUtils.parseJWT(hyperlinkToken);
                // String.valueOf turns a missing claim into the text "null" rather than null.
                String tokenHyperlinkTempId = String.valueOf((Object) claims.get(HYPER_LINK_TEMPLATE_ID));
                String requestHyperlinkTempId = this.getTemplateId(request, handlerMethod);
                if (StringUtils.isEmpty(requestHyperlinkTempId)) {
                    // Without a template id in the request, the session's relative path stands in
                    // as the linked template.
                    requestHyperlinkTempId = this.getHyperLinkTemplateIdFromSession(request);
                }

                // The token is bound to one linked template; a request for any other template
                // fails even with a valid key.
                if (ComparatorUtils.equals(requestHyperlinkTempId, tokenHyperlinkTempId)) {
                    String tokenMainTempId = claims.getSubject();
                    TemplateProductType tokenMainTempProductType = TemplateProductType.parse(claims.get(MAIN_TEMPLATE_PRODUCT_TYPE));

                    // 检查 token 是密钥及用户
                    String tokenUsername = String.valueOf((Object) claims.get(HYPER_LINK_USER_NAME));
                    String tokenDigitalSig = String.valueOf((Object) claims.get(DIGITAL_SIGNATURE));
                    // The checker is picked by the main template's product type, so that product's
                    // rules decide authentication, not this subclass's.
                    HyperlinkChecker hyperlinkChecker = PreHandlerFactory.getInstance().getHyperlinkChecker(tokenMainTempProductType);

                    if (hyperlinkChecker.doesHyperlinkTempNeedAuthenticate(request, tokenMainTempId)) {
                        String currentUsername = LoginService.getInstance().getCurrentUserNameFromRequestCookie(request);
                        HyperlinkValidAttr hyperlinkValidAttr = new HyperlinkValidAttr(currentUsername, tokenUsername, tokenMainTempId, tokenDigitalSig, hyperlinkChecker);
                        return hyperlinkChecker.hyperlinkKeyInfoValid(hyperlinkValidAttr);
                    }
                    // If the main template needs no authentication, the link is accepted without
                    // comparing users or signatures.
                    return true;
                }
            }

        }
        // Reached when there is no key, the key has no stored token, checkJWTExpired rejects it,
        // or the template ids differ.
        return false;
    }

    /**
     * If the generator's existing key resolves to a stored token, the main template id, type and
     * signature are inherited from it. Example: A links to B under key k1 (subject A); a link from
     * B to C built with k1 gets subject A and linked id C. The signature falls back separately, so
     * it can come from the generator even when the main id came from the old token.
     */
    public static String generateHyperlinkToken(HttpServletRequest request, HyperlinkGenerator hyperlinkGenerator) {
        HyperlinkGenerator mainTemplateHyperlinkGenerator = TemplateRequestChecker.getMainTemplateGeneratorFromHyperlink(hyperlinkGenerator.getHyperlinkKey());
        String firstTemplateId = mainTemplateHyperlinkGenerator.getMainTemplateId();
        TemplateProductType firstTempProductType = mainTemplateHyperlinkGenerator.getMainTempProductType();
        String digitalSignature = mainTemplateHyperlinkGenerator.getDigitalSignature();

        if (StringUtils.isEmpty(firstTemplateId)) {
            firstTemplateId = hyperlinkGenerator.getMainTemplateId();
            firstTempProductType = hyperlinkGenerator.getMainTempProductType();
        }

        if (StringUtils.isEmpty(digitalSignature)) {
            digitalSignature = hyperlinkGenerator.getDigitalSignature();
        }

        // The creator recorded in the token is the user from the request cookie, later compared
        // with the viewer.
        String currentUsername = LoginService.getInstance().getCurrentUserNameFromRequestCookie(request);
        return TemplateRequestChecker.generateHyperlinkToken(currentUsername, firstTempProductType, firstTemplateId, hyperlinkGenerator.getHyperlinkTemplateId(), digitalSignature);
    }

    /**
     * 生成超级链接 key 中 token，并存储 hyperlinkToken
     *
     * @param currentUsername     当前用户名
     * @param mainTempId          模板 id
     * @param hyperlinkTemplateID 超级链接的模板 id
     * @return token，若有异常或无模板 id 均返回空字符串
     */
    private static String generateHyperlinkToken(String currentUsername,
                                                 TemplateProductType productType,
                                                 String mainTempId,
                                                 String hyperlinkTemplateID,
                                                 String digitalSignature) {
        // Without both ids nothing is stored and the empty string is returned as the key.
        if (StringUtils.isEmpty(mainTempId) || StringUtils.isEmpty(hyperlinkTemplateID)) {
            FineLoggerFactory.getLogger().info("mainTemplateId or hyperlinkTemplateId is empty, cannot generate hyperlink token.");
            return StringUtils.EMPTY;
        }

        Map<String, Object> moreDescriptions = new HashMap<String, Object>();
        moreDescriptions.put(MAIN_TEMPLATE_PRODUCT_TYPE, productType.toInteger());   // 生成链接 token id 的产品类型
        moreDescriptions.put(HYPER_LINK_TEMPLATE_ID, hyperlinkTemplateID);           // 生成链接 token id 的模板 id
        moreDescriptions.put(HYPER_LINK_USER_NAME, currentUsername);                 // 创建人的用户名
        // The signature claim is left out when empty; the parser below then reads it back as the
        // empty string.
        if (StringUtils.isNotEmpty(digitalSignature)) {
            moreDescriptions.put(DIGITAL_SIGNATURE, digitalSignature);
        }

        // The login timeout sets the JWT lifetime and, cast to int, the lifetime of the stored
        // entry.
        String newHyperlinkToken = JwtUtils.createDefaultJWT(mainTempId, moreDescriptions, FSConfig.getInstance().getLoginConfig().getLoginTimeout());
        try {
            String uuid = UUIDUtil.generate();
            // token 存储在 map 中，key 是 token_id
            DecisionStatusService.hyperlinkTokenService().put(uuid, newHyperlinkToken, (int)FSConfig.getInstance().getLoginConfig().getLoginTimeout());
            // The caller gets the random UUID, not the JWT; the token itself stays in the
            // server-side store.
            return uuid;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return StringUtils.EMPTY;
        }
    }

    /**
     * 取得第一个hyperlink key里对应的hyperlinkTemplate模板，
     * <p>
     * 该模板的hyperlink固定，不会变化
     */
    private static HyperlinkGenerator getMainTemplateGeneratorFromHyperlink(String hyperlinkKey) {
        // Returns an empty generator when the key is empty, unknown or unparsable; errors are
        // logged, not thrown, so the caller falls back to its own values.
        HyperlinkGenerator hyperlinkGenerator = new HyperlinkGenerator();
        if (StringUtils.isNotEmpty(hyperlinkKey)) {
            try {
                String hyperlinkToken = (String) DecisionStatusService.hyperlinkTokenService().get(hyperlinkKey);
                if (StringUtils.isNotEmpty(hyperlinkToken)) {
                    Claims claims = JwtUtils.parseJWT(hyperlinkToken);
                    hyperlinkGenerator.setMainTemplateId(claims.getSubject());
                    hyperlinkGenerator.setMainTempProductType(TemplateProductType.parse(claims.get(MAIN_TEMPLATE_PRODUCT_TYPE)));
                    Object digitalSignature = claims.get(DIGITAL_SIGNATURE);
                    hyperlinkGenerator.setDigitalSignature(digitalSignature == null ? StringUtils.EMPTY : String.valueOf(digitalSignature));
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }

        return hyperlinkGenerator;
    }

    /**
     * 如果是 js 触发功调用不是第一次，session 中获取 fine_hyperlink 的值
     *
     * @return 如果取不到 session，返回空字符串，表示此次请求与hyperlink无关
     * 如果有，则返回 session 中的值
     */
    private static String getHyperLinkKeyFromSession(HttpServletRequest request) {
        SessionProvider session = TemplateRequestChecker.getSessionFromRequest(request);
        if (session != null) {
            // Yields whatever the session stored under "fine_hyperlink", which may be null if
            // never set.
            return (String) session.getParameterMap().get("fine_hyperlink");
        }
        return StringUtils.EMPTY;
    }

    private static String getHyperLinkTemplateIdFromSession(HttpServletRequest request) {
        SessionProvider session = TemplateRequestChecker.getSessionFromRequest(request);
        if (session != null) {
            // The session's relative path is used as the template id of the hyperlinked template.
            return session.getRelativePath();
        }
        return StringUtils.EMPTY;
    }

    private static SessionProvider getSessionFromRequest(HttpServletRequest request) {
        try {
            String sessionId = NetworkHelper.getHTTPRequestParameter(request, "sessionID");
            // A missing or empty "sessionID" yields null, as does any lookup error, which is
            // logged.
            if (!StringUtils.isNotEmpty(sessionId)) {
                return null;
            } else {
                return SessionPoolManager.getSessionIDInfor(sessionId, SessionProvider.class);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
