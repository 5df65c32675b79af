/*
 * Base for push providers: it reports AppPushProvider.CURRENT_LEVEL as its API level and the
 * runtime class name as its mark, leaving pushAppMessage to subclasses.
 */
package com.fr.decision.fun.mobile.impl;

import com.fr.decision.fun.mobile.AppPushProvider;
import com.fr.stable.fun.impl.AbstractProvider;
import com.fr.stable.fun.mark.API;

@API(level = AppPushProvider.CURRENT_LEVEL)
public abstract class AbstractAppPushProvider extends AbstractProvider implements AppPushProvider{
	public int currentAPILevel() {
		return CURRENT_LEVEL;
	}

	public String mark4Provider() {
		return getClass().getName();
	}
}
