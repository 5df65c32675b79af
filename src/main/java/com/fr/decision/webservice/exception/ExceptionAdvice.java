/*
 * Maps exceptions that escape web controllers to HTTP responses. Spring picks the handler whose
 * declared exception type is closest to the thrown one, so the Exception handler is only the
 * fallback. Each handler builds a message and passes it, with a solution text, a log flag and a
 * JSON-or-HTML choice, to getGeneralResponse, which writes either an error page or a JSON error
 * body. Most handlers go through getDefaultSolutionResponse, which logs and chooses JSON for
 * mobile or ajax requests; the timeout and memory-alarm handlers choose JSON for mobile only.
 */
package com.fr.decision.webservice.exception;

import com.fr.data.NetworkHelper;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.exception.general.FunctionNotSupportException;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.intelligence.IntelligenceExceptionDetector;
import com.fr.intelligence.IntelligenceLocalizedException;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.restriction.MemoryAlarmException;
import com.fr.security.WebSecurityConfig;
import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.http.HttpHeaders;
import com.fr.third.springframework.http.HttpStatus;
import com.fr.third.springframework.http.MediaType;
import com.fr.third.springframework.http.ResponseEntity;
import com.fr.third.springframework.web.bind.annotation.ControllerAdvice;
import com.fr.third.springframework.web.bind.annotation.ExceptionHandler;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.session.TimeoutSessionException;
import com.fr.web.utils.WebUtils;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

@ControllerAdvice
public class ExceptionAdvice {

    /**
     * Fallback handler; ex.getMessage() may be null and is passed on as the page message
     * unchanged.
     */
    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    public ResponseEntity<Object> handleException(Exception ex, HttpServletRequest req) {
        return getDefaultSolutionResponse(req, ex.getMessage(), ex);
    }

    @ExceptionHandler(value = IntelligenceLocalizedException.class)
    @ResponseBody
    public ResponseEntity<Object> handleException(IntelligenceLocalizedException ex, HttpServletRequest req) {
        // Renders the exception's text in the request's locale rather than using getMessage.
        Locale locale = WebUtils.getLocale(req);
        String message = ex.toLocaleVal(locale);
        return getDefaultSolutionResponse(req, message, ex);
    }

    @ExceptionHandler(value = FunctionNotSupportException.class)
    @ResponseBody
    public ResponseEntity<Object> handleException(FunctionNotSupportException ex, HttpServletRequest req) {
        Locale locale = WebUtils.getLocale(req);
        // Localizes in two steps: resolve the unsupported function's own key to text, then insert
        // that text as the single argument of the "Dec-Error-Use_Unsupported_Function" template.
        String functionText = InterProviderFactory.getProvider().getLocText(ex.getLocaleKey(), locale);
        String message = InterProviderFactory.getProvider().getLocText(locale, "Dec-Error-Use_Unsupported_Function", new String[]{functionText});
        return getDefaultSolutionResponse(req, message, ex);
    }

    @ExceptionHandler(value = NoPrivilegeException.class)
    @ResponseBody
    public ResponseEntity<Object> handleException(NoPrivilegeException ex, HttpServletRequest req) {
        // Passes this fixed key string as the message instead of the exception's own text.
        String message = "Fine-Dec_No_Privilege_Access_Page";
        return getDefaultSolutionResponse(req, message, ex);
    }

    @ExceptionHandler(value = TimeoutSessionException.class)
    @ResponseBody
    public ResponseEntity<Object> handleException(TimeoutSessionException ex, HttpServletRequest req) {
        // Timeouts are not logged (logError is false), JSON is chosen for mobile only, and the
        // exception supplies both the reason and the solution.
        boolean responseJsonFormat = NetworkHelper.getDevice(req).isMobile();
        String message = ex.errorReason();
        String solution = ex.errorSolution();
        return getGeneralResponse(responseJsonFormat, false, message, solution, ex);
    }

    /**
     * 内存预警异常拦截
     */
    @ExceptionHandler(value = MemoryAlarmException.class)
    @ResponseBody
    public ResponseEntity<Object> handleException(MemoryAlarmException ex, HttpServletRequest req) {
        // Logged, with the locale key as the message and an empty solution; JSON only for mobile
        // clients.
        boolean responseJsonFormat = NetworkHelper.getDevice(req).isMobile();
        String message = ex.getLocaleKey();
        String solution = "";
        return getGeneralResponse(responseJsonFormat, true, message, solution, ex);
    }

    /**
     * 异常响应
     */
    private ResponseEntity<Object> getDefaultSolutionResponse(HttpServletRequest req, String message, Exception ex) {
        // This path always logs and attaches the default solution key.
        String solution = "Fine-Dec_Default_Solution";
        return getGeneralResponse(responseJsonFormat(req), true, message, solution, ex);
    }

    /**
     * 字符串或page响应，并标记http状态
     *
     * @param responseJsonFormat json or String
     * @param logError           是否需要记录
     */
    private ResponseEntity<Object> getGeneralResponse(boolean responseJsonFormat, boolean logError, String message, String solution, Exception ex) {
        if (logError) {
            FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
        }
        // The message and solution reach only this HTML page; the JSON branch below builds its
        // body from ex alone.
        if (!responseJsonFormat) {
            try {
                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.TEXT_HTML);
                // Status is 200 for IntelligenceExceptionDetector exceptions or when secured
                // responses are off, and 500 otherwise; for example, a plain RuntimeException with
                // secured responses on gets 500.
                HttpStatus status = (ex instanceof IntelligenceExceptionDetector) || (!WebSecurityConfig.getInstance().isSecuredResponse()) ? HttpStatus.OK
                        : HttpStatus.INTERNAL_SERVER_ERROR;
                return new ResponseEntity<Object>(generateUnavailableWebPage(message, solution), headers, status);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                return new ResponseEntity<Object>(HttpStatus.INTERNAL_SERVER_ERROR);
            }
        }

        // Falls back to toString for an empty or null message, so a NullPointerException without a
        // message yields its class name; only the detector branch uses exMessage.
        String exMessage = ex.getMessage();
        if (StringUtils.isEmpty(exMessage)) {
            exMessage = ex.toString();
        }
        String resContext = "";
        try {
            if ((ex instanceof IntelligenceExceptionDetector)) {
                // Detector exceptions carry their own error code and are returned with status 200
                // through the final return.
                resContext = new ObjectMapper().writeValueAsString(Response.error(((IntelligenceExceptionDetector) ex).errorCode(), exMessage));
            } else {
                // Other exceptions return here with code "500" and the text from
                // WebServiceUtils.getSecureStackTraceInfo, and get status 500 only when secured
                // responses are on.
                return new ResponseEntity<>(new ObjectMapper().writeValueAsString(
                        Response.error(String.valueOf(HttpStatus.INTERNAL_SERVER_ERROR.value()), WebServiceUtils.getSecureStackTraceInfo(ex))),
                        null,
                        WebSecurityConfig.getInstance().isSecuredResponse() ? HttpStatus.INTERNAL_SERVER_ERROR : HttpStatus.OK);
            }
        } catch (Exception e) {
            // A serialization failure leaves resContext as "", so the response becomes an empty
            // body with status 200.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return new ResponseEntity<>(resContext, null, HttpStatus.OK);
    }

    /**
     * json or web page
     */
    private boolean responseJsonFormat(HttpServletRequest req) {
        // Mobile devices and ajax requests get JSON; every other request gets an HTML page.
        return (NetworkHelper.getDevice(req).isMobile())
                || (WebServiceUtils.ajaxRequest(req));
    }

    private String generateUnavailableWebPage(String message, String solution) throws Exception {
        // A fixed title key for the error page, passed to WebServiceUtils together with the
        // message and solution.
        String localeKey = "Fine-Dec_Default_Error_Tip";
        return WebServiceUtils.generateUnavailableWebPage(localeKey, message, solution);
    }

}
