package com.fr.decision.webservice.plugin.handler;

import com.fr.decision.fun.HttpHandlerProvider;
import com.fr.stable.fun.impl.AbstractProvider;

/**
 * http请求处理器提供者的基类
 */
public abstract class AbstractHttpHandlerProvider extends AbstractProvider implements HttpHandlerProvider {
}
