package com.fr.decision.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * 插件提供的登录页
 */
public interface LoginPageProvider extends Mutable {

    String name();

    String text();

    /**
     * @return 封面图片路径
     */
    String coverPath();

    /**
     * @return 登录页图片路径
     */
    String imgPath();

    int imgWidth();

    int imgHeight();
}
