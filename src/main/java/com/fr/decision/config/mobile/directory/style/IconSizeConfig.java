/*
 * Holds an icon's width and height, each in a Conf holder starting at 36, read and written through
 * int getters and setters.
 */
package com.fr.decision.config.mobile.directory.style;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;

/**
 * 图标大小配置
 */
public class IconSizeConfig extends UniqueKey {

    private static final long serialVersionUID = 1290115037753599633L;
    private static final int DEFAULT_ICON_WIDTH = 36;
    private static final int DEFAULT_ICON_HEIGHT = 36;

    /**
     * No range check is made on set, so zero or negative sizes are stored as given.
     */
    private Conf<Integer> width = Holders.simple(DEFAULT_ICON_WIDTH);
    private Conf<Integer> height = Holders.simple(DEFAULT_ICON_HEIGHT);

    public int getWidth() {
        return width.get();
    }

    public void setWidth(int width) {
        this.width.set(width);
    }

    public int getHeight() {
        return height.get();
    }

    public void setHeight(int height) {
        this.height.set(height);
    }
}
