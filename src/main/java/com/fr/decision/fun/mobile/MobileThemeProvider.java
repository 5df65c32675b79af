package com.fr.decision.fun.mobile;

import com.fr.stable.fun.mark.Mutable;

/**
 * 移动端主题
 */
public interface MobileThemeProvider extends Mutable {

    int CURRENT_LEVEL = 1;

    /**
     * @return 主题的唯一名字
     */
    String name();

    String text();

    /**
     * @return 封面图片路径
     */
    String coverPath();

    /**
     * @return 主题配置文件路径
     */
    String configPath();
}
