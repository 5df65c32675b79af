/*
 * Accepts a JS bundle handler only when it is a directory provider whose name equals the entry
 * style selected in MobileConfig. Every other handler is rejected.
 */
package com.fr.decision.webservice.v10.mobile.plugin;

import com.fr.decision.config.mobile.MobileConfig;
import com.fr.decision.fun.mobile.MobileDirectoryProvider;
import com.fr.decision.fun.mobile.MobileJsBundleHandler;
import com.fr.stable.StringUtils;

public class DirectoryJsBundleFilter extends JsBundleFilter {

    @Override
    public boolean accept(MobileJsBundleHandler provider) {
        if (!(provider instanceof MobileDirectoryProvider)) {
            return false;
        }

        String style = MobileConfig.getInstance().getSelectedEntryStyle();

        // The selected style is read on each call, so changing it affects the next filtering
        // without a restart.
        return StringUtils.equals(style, provider.name());
    }
}
