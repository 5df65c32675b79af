/*
 * Wraps controller methods marked with DecisionControllerLog, runs them, then submits an operation
 * record describing the call to the metric registry. The record is built by finding the annotated
 * public method on the target's class by name and parameter count. It is then filled from the
 * annotation, from either the localized detail keys or the error message, and from a JSON copy of
 * the arguments. Logging failures are caught and written to the logger, so they never change the
 * controller's result or exception.
 */
package com.fr.decision.webservice.aspect;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.third.aspectj.lang.JoinPoint;
import com.fr.third.aspectj.lang.ProceedingJoinPoint;
import com.fr.third.aspectj.lang.annotation.Around;
import com.fr.third.aspectj.lang.annotation.Aspect;
import com.fr.third.aspectj.lang.annotation.Pointcut;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.stereotype.Component;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Aspect
@Component
public class DecisionLogAspect {

    @Pointcut("@annotation(com.fr.decision.webservice.annotation.DecisionControllerLog)")
    public void controllerAspect() {

    }

    @Around("controllerAspect()")
    public Object doControllerAround(ProceedingJoinPoint joinPoint) throws Throwable {
        Object object = null;
        // A null join point returns null without running anything.
        if (joinPoint != null) {
            try {
                object = joinPoint.proceed();
            } catch (Exception e) {
                // Only Exception subclasses are recorded as failures and rethrown; an Error
                // propagates with no record. The message may be null when the exception carries
                // none.
                after(joinPoint, e.getMessage(), Boolean.FALSE);
                throw e;
            }
            after(joinPoint, "", Boolean.TRUE);
        }
        return object;
    }

    private void after(JoinPoint joinPoint, String errorMessage, boolean status) {
        try {
            OperateMessage message = createOperateLog(joinPoint, errorMessage, status);
            if (message != null) {
                MetricRegistry.getMetric().submit(message);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private OperateMessage createOperateLog(JoinPoint joinPoint, String errorMessage, boolean status) throws Exception {
        String targetName = joinPoint.getTarget().getClass().getName();
        String methodName = joinPoint.getSignature().getName();
        Object[] arguments = joinPoint.getArgs();
        Class targetClass = Class.forName(targetName);
        Method[] methods = targetClass.getMethods();
        // Overloads are told apart only by argument count, so among same-named methods with equal
        // counts the first annotated one returned by getMethods is used. If none match, null is
        // returned and nothing is submitted.
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                Class[] clazzs = method.getParameterTypes();
                if (clazzs.length == arguments.length) {
                    if (method.isAnnotationPresent(DecisionControllerLog.class)) {
                        DecisionControllerLog record = method.getAnnotation(DecisionControllerLog.class);
                        // Success records carry the localized detail text; failure records carry
                        // the error message in place of the detail.
                        OperateMessage operateMessage = status ? OperateMessage.build(record.type(),
                                record.item(),
                                record.resource(),
                                record.operate(),
                                InterProviderFactory.getProvider().getLocText(record.detail()), getRequestParamInfo(record, arguments)) : OperateMessage.buildWithError(record.type(),
                                record.item(),
                                record.resource(),
                                record.operate(),
                                errorMessage, getRequestParamInfo(record, arguments));
                        return operateMessage;
                    }
                }
            }
        }
        return null;
    }

    private String getRequestParamInfo(DecisionControllerLog record, Object[] arguments) throws Exception {
        if (!record.recordParam()) {
            return "";
        }
        List<Object> param = new ArrayList<>();
        for (Object o : arguments) {
            // Servlet request and response objects are left out, so arguments (request, "abc", 5)
            // give ["abc",5]. A serialization failure propagates to after, and no record is
            // submitted.
            if (!(o instanceof HttpServletRequest) && !(o instanceof HttpServletResponse)) {
                param.add(o);
            }
        }
        return new ObjectMapper().writeValueAsString(param);
    }
}
