package com.fr.decision.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * 插件提供的平台主题
 */
public interface ThemeVariousProvider extends Mutable {

    String name();

    String text();

    /**
     * @return 封面图片路径
     */
    String coverPath();
}
