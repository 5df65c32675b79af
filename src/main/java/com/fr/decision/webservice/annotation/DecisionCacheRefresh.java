/*
 * Runtime method marker naming the cache classes to refresh; DecisionCacheRefreshAspect refreshes
 * each one by class name after the marked method runs.
 */
package com.fr.decision.webservice.annotation;

import com.fr.decision.cache.DecisionLoadingCache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 刷新缓存
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DecisionCacheRefresh {

    Class<? extends DecisionLoadingCache>[] cacheClass();
}
