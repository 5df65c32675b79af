/*
 * Wraps a TextIconConfig in an object holder, starting from a fresh TextIconConfig. MobileConfig
 * keeps one of these in its widgetIconConfig holder. clone replaces the copied holder reference
 * with a cloned holder.
 */
package com.fr.decision.config.mobile;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;

public class WidgetIconConfig extends UniqueKey {
    private static final long serialVersionUID = -3475098441808747074L;

    /**
     * The holder is created with a new TextIconConfig, so getTextIconConfig returns an object with
     * visible set to true until a change is made.
     */
    private Conf<TextIconConfig> textIconConfig = Holders.obj(new TextIconConfig(), TextIconConfig.class);

    public TextIconConfig getTextIconConfig() {
        return textIconConfig.get();
    }

    /**
     * Without the reassignment below, the copy from super.clone would share the TextIconConfig
     * holder with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        WidgetIconConfig widgetIconConfig = (WidgetIconConfig) super.clone();
        widgetIconConfig.textIconConfig = (Conf<TextIconConfig>) textIconConfig.clone();

        return widgetIconConfig;
    }
}
