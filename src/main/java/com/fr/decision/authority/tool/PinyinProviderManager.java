/*
 * Keeps the pinyin providers known to PinyinResource in step with plugins. init registers the
 * providers already collected under "PinyinProvider", then listens for plugin start and stop
 * events and adds or removes the providers each matching plugin's runtime supplies. destroy stops
 * both listeners but leaves registered providers in place. One shared instance is built when the
 * class loads.
 */
package com.fr.decision.authority.tool;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.fun.PinyinProvider;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.Filter;
import com.fr.stable.pinyin.PinyinResource;

import java.util.Set;

public class PinyinProviderManager {

    private static PinyinProviderManager instance = new PinyinProviderManager();

    public static PinyinProviderManager getInstance(){
        return instance;
    }

    private PinyinProviderManager(){
    }

    public void init(){
        Set<PinyinProvider> pinyinProviders = ExtraDecisionClassManager.getInstance().getArray("PinyinProvider");
        PinyinResource.getInstance().registerPinyinProvider(pinyinProviders.toArray(new PinyinProvider[0]));
        // Only plugins whose runtime holds a "PinyinProvider" entry reach the listeners, so each
        // listener can read that entry.
        Filter<PluginContext> filter = new Filter<PluginContext>() {
            @Override
            public boolean accept(PluginContext ctx) {
                return ctx.getRuntime().contain("PinyinProvider");
            }
        };
        EventDispatcher.listen(PluginEventType.AfterRun, validListener, filter);
        EventDispatcher.listen(PluginEventType.BeforeStop, invalidListener, filter);
    }

    public void destroy(){
        EventDispatcher.stopListen(validListener);
        EventDispatcher.stopListen(invalidListener);
    }

    /**
     * Fires after a matching plugin has started and registers the providers it brings.
     */
    private Listener<PluginContext> validListener =  new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext param) {
            Set<PinyinProvider> pinyinProviders = param.getRuntime().get("PinyinProvider");
            PinyinResource.getInstance().registerPinyinProvider(pinyinProviders.toArray(new PinyinProvider[0]));
        }
    };

    /**
     * Fires before a matching plugin stops and removes its providers from PinyinResource.
     */
    private Listener<PluginContext> invalidListener =  new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext param) {
            Set<PinyinProvider> pinyinProviders = param.getRuntime().get("PinyinProvider");
            PinyinResource.getInstance().removePinyinProvider(pinyinProviders.toArray(new PinyinProvider[0]));
        }
    };
}
