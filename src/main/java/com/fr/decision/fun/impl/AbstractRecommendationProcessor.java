package com.fr.decision.fun.impl;

import com.fr.decision.fun.RecommendationProcessor;
import com.fr.stable.fun.impl.AbstractProvider;
import com.fr.stable.fun.mark.API;

@API(level = RecommendationProcessor.CURRENT_LEVEL)
public abstract class AbstractRecommendationProcessor extends AbstractProvider implements RecommendationProcessor {
}
