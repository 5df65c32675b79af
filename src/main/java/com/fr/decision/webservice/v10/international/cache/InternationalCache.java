/*
 * Keeps one process-wide, lazily filled cache of translation maps keyed by Locale. A locale's map
 * is loaded from the international controller on its first get and is kept until refresh reloads
 * it.
 */
package com.fr.decision.webservice.v10.international.cache;

import com.fr.decision.cache.DecisionLoadingCache;
import com.fr.decision.system.SystemContext;
import com.fr.third.guava.cache.CacheBuilder;
import com.fr.third.guava.cache.CacheLoader;
import com.fr.third.guava.cache.LoadingCache;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class InternationalCache implements DecisionLoadingCache<Locale, Map<String, String>> {

    public static final InternationalCache KEY = new InternationalCache();
    /**
     * No size limit or expiry is set, so every locale ever requested stays cached.
     */
    private static final LoadingCache<Locale, Map<String, String>> cache = CacheBuilder.newBuilder().build(new CacheLoader<Locale, Map<String, String>>() {
        @Override
        public Map<String, String> load(Locale locale) throws Exception {
            return SystemContext.getInstance().getInternationalController().findMapByLocale(locale);
        }
    });

    private InternationalCache() {

    }

    @Override
    public String getKey() {
        return InternationalCache.class.getName();
    }

    @Override
    public Map<String, String> get(Locale key) throws Exception {
        return cache.get(key);
    }

    @Override
    public void refresh() {
        // Only locales already loaded are reloaded, and Guava keeps returning the old map until
        // the new load finishes.
        Set<Locale> keys = cache.asMap().keySet();
        for(Locale locale : keys) {
            cache.refresh(locale);
        }
    }
}
