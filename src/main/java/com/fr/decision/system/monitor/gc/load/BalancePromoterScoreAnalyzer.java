/*
 * Holds the current load-score processor and routes old-generation readings from minor and major
 * collections to it. The processor is looked up as the LoadScoreProcessor single, falling back to
 * DefaultLoadScore, and is looked up again whenever a plugin containing LoadScoreProcessor changes
 * its running state. Until init or stop has run, processor is null: readings are dropped and get
 * returns 0.
 */
package com.fr.decision.system.monitor.gc.load;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.fun.LoadScoreProcessor;
import com.fr.decision.fun.impl.MemoryPromotion;
import com.fr.general.GeneralContext;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.observer.PluginEvent;
import com.fr.plugin.observer.PluginEventListener;

public class BalancePromoterScoreAnalyzer {


    private static LoadScoreProcessor processor;

    private static PluginEventListener listener = null;

    public static void init() {

        // Removing the earlier listener first keeps repeated init calls from stacking listeners.
        if (listener != null) {
            GeneralContext.stopListenPlugin(listener);
            listener = null;
        }

        listener = new PluginEventListener() {
            @Override
            public void on(PluginEvent event) {

                refresh();
            }
        };

        GeneralContext.listenPluginRunningChanged(listener, new PluginFilter() {
            @Override
            public boolean accept(PluginContext mc) {
                return mc.contain("LoadScoreProcessor");
            }
        });

        // Resolves the processor at once instead of waiting for the first plugin change.
        refresh();

    }


    public static void stop() {
        if (listener != null) {
            GeneralContext.stopListenPlugin(listener);
            listener = null;
        }
        // Refreshing after the listener is removed keeps a processor in place, so readings still
        // reach the default or whatever single is registered at that moment.
        refresh();
    }

    private static void refresh() {
        processor = ExtraDecisionClassManager.getInstance().getSingle("LoadScoreProcessor");

        if (processor == null) {
            processor = new DefaultLoadScore();
        }

    }

    static void addMinor(OldSpaceMemory memory) {
        if (processor != null) {
            processor.acceptMinor(new MemoryPromotion(memory.getUsed(), memory.getGcTime()));
        }
    }


    static void addMajor(OldSpaceMemory memory) {
        if (processor != null) {
            processor.acceptMajor(new MemoryPromotion(memory.getUsed(), memory.getGcTime()));
        }
    }

    public static long getBase() {
        return LoadConstant.OG_MAX;
    }

    /**
     * Returns 0 before init; otherwise the processor's score, which for DefaultLoadScore drops to
     * 0 once its last reading is over 20 seconds old.
     */
    public static int get() {
        if (processor == null) {
            return 0;
        }
        return processor.calculate();
    }

}
