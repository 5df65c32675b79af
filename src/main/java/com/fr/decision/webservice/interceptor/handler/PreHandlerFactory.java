/*
 * Lazily created singleton that holds three static lists: request checkers, hyperlink checkers and
 * interceptor actions. The register methods fill them, and lookups search them in registration
 * order. Each lookup returns the first entry that matches. When nothing matches, it falls back to
 * a new DecisionRequestChecker, the shared DecisionEntryHyperlinkChecker.KEY, or a new
 * RedirectAction. Because the lists are static, reset clears them for every caller.
 */
package com.fr.decision.webservice.interceptor.handler;

import com.fr.data.NetworkHelper;
import com.fr.decision.webservice.bean.template.TemplateProductType;
import com.fr.decision.webservice.interceptor.handler.redirect.RedirectAction;
import com.fr.decision.webservice.interceptor.handler.redirect.RequestInterceptorAction;
import com.fr.log.FineLoggerFactory;
import com.fr.module.tool.ActivatorToolBox;
import com.fr.third.springframework.web.method.HandlerMethod;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class PreHandlerFactory {

    private static List<RequestChecker> checkerList = ActivatorToolBox.sandbox(new ArrayList<RequestChecker>(), new RequestChecker[0]);
    private static List<HyperlinkChecker> hyperlinkCheckers = ActivatorToolBox.sandbox(new ArrayList<HyperlinkChecker>(), new HyperlinkChecker[0]);
    private static List<RequestInterceptorAction> requestInterceptorActionList = ActivatorToolBox.sandbox(new ArrayList<RequestInterceptorAction>(), new RequestInterceptorAction[0]);

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static PreHandlerFactory instance;

    public static PreHandlerFactory getInstance() {
        if (instance == null) {
            synchronized (PreHandlerFactory.class) {
                if (instance == null) {
                    instance = new PreHandlerFactory();
                }
            }
        }
        return instance;
    }

    public void registerRequestCheckers(RequestChecker requestChecker) {
        // Nulls are refused here, so the loop in getRequestChecker never calls acceptRequest on a
        // null entry.
        if (requestChecker == null) {
            throw new IllegalArgumentException("RequestChecker should not be null");
        }
        checkerList.add(requestChecker);
    }

    public void registerHyperlinkChecker(HyperlinkChecker hyperlinkChecker) {
        if (hyperlinkChecker == null) {
            throw new IllegalArgumentException("TemplateRequestChecker should not be null");
        }
        hyperlinkCheckers.add(hyperlinkChecker);
    }

    public void registerRequestInterceptorActions(RequestInterceptorAction requestInterceptorAction) {
        if (requestInterceptorAction == null) {
            throw new IllegalArgumentException("RequestInterceptorAction should not be null");
        }
        requestInterceptorActionList.add(requestInterceptorAction);
    }

    public RequestChecker getRequestChecker(HttpServletRequest request, HandlerMethod handlerMethod) {
        // The first match wins, so registration order decides between checkers that accept the
        // same request; registering one twice keeps both entries.
        for (RequestChecker requestChecker : checkerList) {
            if (requestChecker.acceptRequest(request, handlerMethod)) {
                return requestChecker;
            }
        }

        FineLoggerFactory.getLogger().debug("request: {} checker not found.", NetworkHelper.getOriginalURL(request));

        // A new default checker is built on each miss rather than reused.
        return new DecisionRequestChecker();
    }

    public HyperlinkChecker getHyperlinkChecker(TemplateProductType templateProductType) {
        for (HyperlinkChecker hyperlinkChecker : hyperlinkCheckers) {
            // Matching is by integer value. For example, with no registered checker for the
            // decision product type, the loop finds nothing and KEY, whose toInteger is that same
            // value, is returned.
            if (hyperlinkChecker.toInteger() == templateProductType.toInteger()) {
                return hyperlinkChecker;
            }
        }

        return DecisionEntryHyperlinkChecker.KEY;
    }


    public RequestInterceptorAction getRequestInterceptorAction(HttpServletRequest request) {
        // An exception from any accept call ends the search and is logged, and the redirect
        // default is returned.
        try {
            for (RequestInterceptorAction requestInterceptorAction : requestInterceptorActionList) {
                if (requestInterceptorAction.accept(request)) {
                    return requestInterceptorAction;
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        return new RedirectAction();
    }

    /**
     * Clears all three lists. Lookups still work afterwards, because each falls back to its
     * default when its list is empty.
     */
    public static void reset() {
        checkerList.clear();
        hyperlinkCheckers.clear();
        requestInterceptorActionList.clear();
    }
}
