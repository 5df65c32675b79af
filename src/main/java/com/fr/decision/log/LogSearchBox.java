package com.fr.decision.log;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.general.ComparatorUtils;

import java.util.Set;

/**
 * 按标识找日志存储的检索接口（插件提供）
 */
public class LogSearchBox {

    /**
     * @param markString 日志存储的标识
     * @return 对应的检索接口，没有插件提供时为 null
     */
    public static LogSearchProvider fromMarkString(String markString) {
        Set<LogSearchProvider> providers = ExtraDecisionClassManager.getInstance().getArray(LogSearchProvider.XML_TAG);
        for (LogSearchProvider provider : providers) {
            if (ComparatorUtils.equals(provider.markString(), markString)) {
                return provider;
            }
        }
        return null;
    }
}
