package com.fr.decision;

import com.fr.common.annotations.Open;
import com.fr.plugin.AbstractExtraClassManager;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.injectable.PluginSingleInjection;
import com.fr.stable.plugin.ExtraDecisionClassManagerProvider;

@Open
public class ExtraDecisionClassManager extends AbstractExtraClassManager implements ExtraDecisionClassManagerProvider {

    private static ExtraDecisionClassManager decisionClassManager = new ExtraDecisionClassManager();

    static {
        PluginModule.registerAgent(PluginModule.ExtraDecision, decisionClassManager);
    }

    public static ExtraDecisionClassManager getInstance() {
        return decisionClassManager;
    }

    private ExtraDecisionClassManager() {

    }

    @Override
    protected boolean mountSpecific(PluginSingleInjection injection) {
        return false;
    }

    @Override
    protected boolean demountSpecific(PluginSingleInjection injection) {
        return false;
    }
}
