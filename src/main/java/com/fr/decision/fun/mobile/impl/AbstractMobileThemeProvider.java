package com.fr.decision.fun.mobile.impl;

import com.fr.decision.fun.mobile.MobileThemeProvider;
import com.fr.stable.fun.impl.AbstractProvider;
import com.fr.stable.fun.mark.API;

@API(level = MobileThemeProvider.CURRENT_LEVEL)
public abstract class AbstractMobileThemeProvider extends AbstractProvider implements MobileThemeProvider {
}
