/*
 * Holds a single visibility flag, defaulting to true, in a Conf holder on a UniqueKey base.
 * WidgetIconConfig wraps one of these objects. clone gives the copy its own holder.
 */
package com.fr.decision.config.mobile;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;

public class TextIconConfig extends UniqueKey {
    private static final long serialVersionUID = -3581516578331994L;

    private Conf<Boolean> visible = Holders.simple(true);

    public void setVisible(boolean visible) {
        this.visible.set(visible);
    }

    public boolean isVisible() {
        return visible.get();
    }

    /**
     * super.clone copies the reference to the holder, so the holder is cloned too. Otherwise
     * setVisible on the copy would also change the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        TextIconConfig textIconConfig = (TextIconConfig) super.clone();
        textIconConfig.visible = (Conf) visible.clone();

        return textIconConfig;
    }
}
