/*
 * After a method marked with DecisionCacheRefresh finishes, whether it returned or threw,
 * refreshes each listed cache through the decision cache manager on a background thread, so the
 * caller does not wait for the refresh to complete.
 */
package com.fr.decision.webservice.aspect;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.decision.cache.DecisionCacheProxy;
import com.fr.decision.webservice.annotation.DecisionCacheRefresh;
import com.fr.log.FineLoggerFactory;
import com.fr.module.ModuleContext;
import com.fr.third.aspectj.lang.annotation.After;
import com.fr.third.aspectj.lang.annotation.Aspect;
import com.fr.third.aspectj.lang.annotation.Pointcut;
import com.fr.third.springframework.stereotype.Component;

import java.util.concurrent.ExecutorService;

@Aspect
@Component
public class DecisionCacheRefreshAspect {

    /**
     * 切缓存刷新
     */
    @Pointcut("@annotation(com.fr.decision.webservice.annotation.DecisionCacheRefresh)")
    public void cacheRefreshPoint() {
    }

    @After("cacheRefreshPoint() && @annotation(refresh)")
    public void cacheRefresh(DecisionCacheRefresh refresh) throws Exception {
        // A new single-thread executor is created per call; shutdown in the finally block still
        // lets the one submitted task run, after which the thread ends.
        ExecutorService exec = ModuleContext.getExecutor().newSingleThreadExecutor(new NamedThreadFactory("DecisionCacheRefreshAspect"));
        try {
            exec.submit(new Runnable() {
                @Override
                public void run() {
                    Class[] classes = refresh.cacheClass();
                    for (Class cls : classes) {
                        DecisionCacheProxy.getInstance().getDecisionCacheManager().refresh(cls.getName());
                    }
                }
            });
        } catch (Exception e) {
            // Only failures while submitting are logged here; an exception thrown by the task
            // itself is held in the Future that submit returns.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            exec.shutdown();
        }
    }
}
