package com.fr.startup;

import com.fr.third.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Web应用spring mvc配置的基类, 子类按需覆盖拦截器、路径匹配和参数解析
 */
public abstract class FineWebApplicationConfiguration implements WebMvcConfigurer {
}
