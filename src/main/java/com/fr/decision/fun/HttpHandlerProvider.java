package com.fr.decision.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * 注册插件的http请求处理器
 */
public interface HttpHandlerProvider extends Mutable {

    HttpHandler[] registerHandlers();
}
