package com.fr.decision.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * 插件在管理系统中增加的权限项
 */
public interface SystemOptionProvider extends Mutable {

    String id();

    String parentId();

    String fullPath();

    String displayName();

    /**
     * @return 排序
     */
    int sortIndex();
}
