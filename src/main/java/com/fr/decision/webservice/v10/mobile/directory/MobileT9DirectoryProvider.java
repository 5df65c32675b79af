/*
 * Supplies the style settings for the T9 directory layout, taken from T9DirectoryStyleConfig. When
 * the config's default-style-changed flag is off, the result is an empty map. Otherwise the map
 * holds a "firstDirectory" entry with column count, icon size, font size, font colour and bold.
 */
package com.fr.decision.webservice.v10.mobile.directory;

import com.fr.decision.config.mobile.directory.style.IconSizeConfig;
import com.fr.decision.config.mobile.directory.style.T9DirectoryStyleConfig;
import com.fr.decision.fun.mobile.impl.DefaultMobileDirectoryProvider;

import java.util.HashMap;
import java.util.Map;

public class MobileT9DirectoryProvider extends DefaultMobileDirectoryProvider {
    /**
     * Fetched once when the class loads, and every call reads current values through this same
     * reference.
     */
    private static T9DirectoryStyleConfig config = T9DirectoryStyleConfig.getInstance();

    @Override
    public Map<Object, Object> getStyleSettings() {
        Map<Object, Object> map = new HashMap<Object, Object>();
        if (config.isModifyDefaultStyle()) {
            map.put("firstDirectory", getFirstDirectoryConfig());
        }
        return map;
    }

    private Map<Object, Object> getFirstDirectoryConfig() {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("columnCount", config.getColumnCount());
        map.put("iconSize", getIconSize());
        map.put("fontSize", config.getFontSize());
        map.put("fontColor", config.getFontColor());
        map.put("bold", config.isBold());
        return map;
    }

    /**
     * Width and height are nested as their own map under "iconSize", not flattened into the
     * firstDirectory map.
     */
    private Map<Object, Object> getIconSize() {
        Map<Object, Object> map = new HashMap<Object, Object>();
        IconSizeConfig iconSizeconfig = config.getIconSizeConfig();
        map.put("width", iconSizeconfig.getWidth());
        map.put("height", iconSizeconfig.getHeight());
        return map;
    }
}
