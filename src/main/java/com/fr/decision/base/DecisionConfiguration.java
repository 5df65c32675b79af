/*
 * Configures the decision web application in Spring MVC. It registers a chain of interceptors with
 * the paths each applies to, turns off suffix pattern matching and adds a custom path-variable
 * argument resolver. It also exposes four aspect beans, which AspectJ auto-proxying applies to
 * matching beans. Interceptors registered here run their pre-handling in registration order, so
 * security headers come first and rate limiting comes last. Component scanning picks up components
 * in this package and below.
 */
package com.fr.decision.base;

import com.fr.decision.webservice.annotation.FinePathVariableMethodArgumentResolver;
import com.fr.decision.webservice.aspect.DecisionAuthorityAspect;
import com.fr.decision.webservice.aspect.DecisionCacheRefreshAspect;
import com.fr.decision.webservice.aspect.DecisionLogAspect;
import com.fr.decision.webservice.aspect.DeviceBindingAspect;
import com.fr.decision.webservice.interceptor.DecisionInterceptor;
import com.fr.decision.webservice.interceptor.MigrationInterceptor;
import com.fr.decision.webservice.interceptor.PluginClusterRedirectInterceptor;
import com.fr.decision.webservice.interceptor.RequestPreHandleInterceptor;
import com.fr.decision.webservice.interceptor.SecurityAccessInterceptor;
import com.fr.decision.webservice.interceptor.SecurityHeaderInterceptor;
import com.fr.decision.webservice.interceptor.SessionCheckInterceptor;
import com.fr.decision.webservice.interceptor.SystemAvailableInterceptor;
import com.fr.decision.webservice.interceptor.URLRateLimiterInterceptor;
import com.fr.startup.FineWebApplicationConfiguration;
import com.fr.third.springframework.context.annotation.Bean;
import com.fr.third.springframework.context.annotation.ComponentScan;
import com.fr.third.springframework.context.annotation.Configuration;
import com.fr.third.springframework.context.annotation.EnableAspectJAutoProxy;
import com.fr.third.springframework.web.method.support.HandlerMethodArgumentResolver;
import com.fr.third.springframework.web.servlet.config.annotation.EnableWebMvc;
import com.fr.third.springframework.web.servlet.config.annotation.InterceptorRegistry;
import com.fr.third.springframework.web.servlet.config.annotation.PathMatchConfigurer;
import com.fr.web.core.cluster.ReportClusterRedirectInterceptor;

import java.util.List;

@EnableWebMvc
@EnableAspectJAutoProxy
@Configuration
@ComponentScan
public class DecisionConfiguration extends FineWebApplicationConfiguration {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Registered first, so its headers are applied on every path before any other interceptor
        // runs.
        registry.addInterceptor(new SecurityHeaderInterceptor()).addPathPatterns("/**");

        registry.addInterceptor(new SystemAvailableInterceptor())
                .addPathPatterns("/**")
                .excludePathPatterns("/file")
                .excludePathPatterns("/v10/deployment/**")
                .excludePathPatterns("/resources");

        // Uses the same exclusions as the availability check, plus the migration endpoints and
        // everything under /url.
        registry.addInterceptor(new MigrationInterceptor())
                .addPathPatterns("/**")
                .excludePathPatterns("/file")
                .excludePathPatterns("/v10/deployment/**")
                .excludePathPatterns("/resources")
                .excludePathPatterns("/v10/migration/**")
                .excludePathPatterns("/url/**");

        // Applies to every path except deployment and /url requests.
        registry.addInterceptor(new RequestPreHandleInterceptor()).addPathPatterns("/**")
                .excludePathPatterns("/v10/deployment/**")
                .excludePathPatterns("/url/**");
        // Besides deployment and /url, skips remote design requests and two specific v5 design
        // data endpoints.
        registry.addInterceptor(new DecisionInterceptor()).addPathPatterns("/**")
                .excludePathPatterns("/remote/design/**")
                .excludePathPatterns("/v10/deployment/**")
                .excludePathPatterns("/v5/design/widget/data")
                .excludePathPatterns("/v5/design/tables/fields")
                .excludePathPatterns("/url/**");
        //决策页面访问拦截
        registry.addInterceptor(new SecurityAccessInterceptor())
                .addPathPatterns("/view/**")
                .addPathPatterns("/v10/entry/access/**")
                .excludePathPatterns("/url/**");

        // 报表集群重定向
        registry.addInterceptor(new ReportClusterRedirectInterceptor())
                .addPathPatterns("/**")
                .excludePathPatterns("/v10/deployment/**")
                .excludePathPatterns("/url/**");
        registry.addInterceptor(new PluginClusterRedirectInterceptor())
                .addPathPatterns("/url/**")
                .addPathPatterns("/plugin/**");

        // Limited to entry access paths, where it runs after SecurityAccessInterceptor, which also
        // covers those paths.
        registry.addInterceptor(new SessionCheckInterceptor())
                .addPathPatterns("/v10/entry/access/**");

        // A single shared instance from getInstance is registered. It has no exclusions, so it
        // also covers paths the earlier interceptors skip.
        registry.addInterceptor(URLRateLimiterInterceptor.getInstance())
                .addPathPatterns("/**");
    }

    @Override
    public void configurePathMatch(PathMatchConfigurer configurer) {
        // 关闭后缀模式匹配，/user 不再匹配 /user.xxx
        configurer.setUseSuffixPatternMatch(false);
    }

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
        // Appended after any resolvers already in the list.
        argumentResolvers.add(new FinePathVariableMethodArgumentResolver());
    }

    /**
     * Spring names a bean after its method by default, so this bean is called decisionRecordAspect
     * even though its class is DecisionLogAspect.
     */
    @Bean
    public DecisionLogAspect decisionRecordAspect() {

        return new DecisionLogAspect();
    }

    @Bean
    public DeviceBindingAspect deviceBindingAspect() {
        return new DeviceBindingAspect();
    }

    @Bean
    public DecisionAuthorityAspect decisionAuthorityAspect() {

        return new DecisionAuthorityAspect();
    }

    @Bean
    public DecisionCacheRefreshAspect decisionCacheRefreshAspect() {
        return new DecisionCacheRefreshAspect();
    }
}
