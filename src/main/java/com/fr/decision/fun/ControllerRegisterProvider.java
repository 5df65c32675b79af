package com.fr.decision.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * 插件注册的Spring Controller
 */
public interface ControllerRegisterProvider extends Mutable {

    /**
     * @return 需要注册的Controller类
     */
    Class<?>[] getControllers();
}
