package com.fr.decision.fun.impl;

import com.fr.decision.fun.LoadScoreProcessor;
import com.fr.stable.fun.impl.AbstractProvider;
import com.fr.stable.fun.mark.API;

@API(level = LoadScoreProcessor.CURRENT_LEVEL)
public abstract class AbstractLoadScoreProcessor extends AbstractProvider implements LoadScoreProcessor {
}
