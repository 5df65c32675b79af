/*
 * Abstract base for request pre-checks: each subclass decides whether it accepts a request and
 * then checks it, using the shared helpers here. getLoginStatusValidator reads the
 * LoginStatusChecker annotation on the handler method, falling back to the class, to decide
 * whether login must be verified and where the token is read from. checkLogin then validates that
 * token for the caller's terminal. On failure it writes the error response itself and returns
 * null. The other helpers record the web app name from the context path once, and run a
 * class-level FunctionSupport check.
 */
package com.fr.decision.webservice.interceptor.handler;

import com.fr.data.NetworkHelper;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.login.LoginStatusValidator;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.intelligence.IntelligenceRuntimeException;
import com.fr.stable.ProductConstants;
import com.fr.stable.StringUtils;
import com.fr.startup.web.JSONPMethodProcessor;
import com.fr.startup.web.JSONPResponseBody;
import com.fr.third.springframework.http.HttpStatus;
import com.fr.third.springframework.web.method.HandlerMethod;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * webService 预处理检测器(登录检测，hyperlink 检测等等)
 */
public abstract class RequestChecker {

    public abstract boolean acceptRequest(HttpServletRequest request, HandlerMethod handlerMethod);

    /**
     * @param request       请求
     * @param response      响应
     * @param handlerMethod HandlerMethod
     * @return 如果返回 true,则请求成功，否则，抛出异常
     */
    public abstract boolean checkRequest(HttpServletRequest request, HttpServletResponse response, HandlerMethod handlerMethod) throws Exception;

    /**
     * The method annotation wins whenever present: a method annotation with required false turns
     * the check off even if the class requires it. With no method annotation, a required class
     * annotation turns the check on with the class's token source. A non-required class annotation
     * turns it off. No annotation at all leaves the check on.
     */
    LoginStatusValidator getLoginStatusValidator(HandlerMethod handlerMethod) {
        LoginStatusChecker classLoginChecker = handlerMethod.getBeanType().getAnnotation(LoginStatusChecker.class);
        LoginStatusChecker methodLoginChecker = handlerMethod.getMethod().getAnnotation(LoginStatusChecker.class);
        // Starts as no check with the token read from the header; the branches below only ever
        // switch the check on and may change the token source.
        LoginStatusValidator loginStatusValidator = new LoginStatusValidator(false, TokenResource.HEADER);

        // 优先判断方法的注解
        if (methodLoginChecker != null && methodLoginChecker.required()) {
            loginStatusValidator.setNeedCheck(true);
            loginStatusValidator.setTokenResource(methodLoginChecker.tokenResource());

        } else if (methodLoginChecker == null && classLoginChecker != null && classLoginChecker.required()) {
            loginStatusValidator.setNeedCheck(true);
            loginStatusValidator.setTokenResource(classLoginChecker.tokenResource());

        } else if (methodLoginChecker == null && classLoginChecker == null) {
            // Unannotated handlers are checked by default, keeping the header token source from
            // the initial validator.
            loginStatusValidator.setNeedCheck(true);
        }
        return loginStatusValidator;
    }

    /**
     * 取得响应码和响应信息
     */
    private Map<String, Object> getErrorMap(Exception ex) {

        // Fallback code is the text "500"; an IntelligenceRuntimeException supplies its own code
        // instead.
        String errorCode = String.valueOf(HttpStatus.INTERNAL_SERVER_ERROR.value());

        if (ex instanceof IntelligenceRuntimeException) {
            IntelligenceRuntimeException decisionExceptionProvider = (IntelligenceRuntimeException) ex;
            errorCode = decisionExceptionProvider.errorCode();
        }

        Map<String, Object> errorMap = new HashMap<String, Object>();
        errorMap.put("errorCode", errorCode);
        // toString gives the exception class name plus its message, not the bare message.
        errorMap.put("errorMsg", ex.toString());

        return errorMap;
    }

    /**
     * Only the controller class annotation is read; an annotation on the handler method is ignored
     * here.
     */
    void checkFunctionSupport(HandlerMethod handler) {
        FunctionSupport functionSupport = handler.getBeanType().getAnnotation(FunctionSupport.class);
        if (functionSupport != null) {
            functionSupport.functionCheckType().checkFunction(functionSupport.function());
        }
    }

    /**
     * Fills the product web app name only while it is still unset. For example, context path
     * "/webroot" stores "webroot". An empty context path (root deployment) stores nothing, so
     * every later request tries again.
     */
    void checkWebAppName(HttpServletRequest request) {
        if (ProductConstants.getWebAppName() == null) {
            String contextPath = request.getContextPath();
            if (StringUtils.isNotEmpty(contextPath)) {
                if (contextPath.startsWith("/")) {
                    contextPath = contextPath.substring(1);
                }
                ProductConstants.setWebAppName(contextPath);
            }
        }

    }

    /**
     * 无论是 webService 的请求还是 jsonp 的请求，都需要检测，最后实际执行方法内部的代码
     */
    LoginClientBean checkLogin(HttpServletRequest request, HttpServletResponse response,
                               HandlerMethod handlerMethod, LoginStatusValidator loginStatusValidator) throws Exception {
        try {
            // The terminal is derived from the request together with its detected device and is
            // passed to the login check together with the token.
            final TerminalHandler terminal = TerminalHandler.getTerminal(request, NetworkHelper.getDevice(request));
            return LoginService.getInstance().
                    loginStatusValid(loginStatusValidator.getTokenResource().getToken(request), terminal);
        } catch (Exception e) {
            // Any exception from reading or validating the token lands here. JSONP handlers get an
            // error map with errorCode and errorMsg, and all others are handled by the interceptor
            // action chosen for this request.
            JSONPResponseBody jsonpResponseBody = handlerMethod.getMethod().getAnnotation(JSONPResponseBody.class);
            if (jsonpResponseBody != null) {
                JSONPMethodProcessor jsonpMethodProcessor = new JSONPMethodProcessor();
                jsonpMethodProcessor.handleJsonpRequest(getErrorMap(e), request, response);
            } else {
                PreHandlerFactory.getInstance().getRequestInterceptorAction(request).dealLoginInvalidStatus(request, response, e);
            }
            // Null means the response has already been written; callers must stop processing
            // instead of treating it as a logged-in client.
            return null;
        }
    }
}
