package com.fr.decision.base;

import com.fr.decision.webservice.interceptor.DeploymentInterceptor;
import com.fr.decision.webservice.interceptor.DeploymentValidationInterceptor;
import com.fr.startup.FineWebApplicationConfiguration;
import com.fr.third.springframework.context.annotation.ComponentScan;
import com.fr.third.springframework.context.annotation.Configuration;
import com.fr.third.springframework.context.annotation.EnableAspectJAutoProxy;
import com.fr.third.springframework.web.servlet.config.annotation.EnableWebMvc;
import com.fr.third.springframework.web.servlet.config.annotation.InterceptorRegistry;

@EnableWebMvc
@EnableAspectJAutoProxy
@Configuration
@ComponentScan
public class DeploymentConfiguration extends FineWebApplicationConfiguration {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new DeploymentInterceptor()).addPathPatterns("/**")
                .excludePathPatterns("/file")
                .excludePathPatterns("/v10/deployment/**")
        		.excludePathPatterns("/resources");
        // The two path sets do not overlap, so a deployment API request passes only the validation
        // interceptor.
        registry.addInterceptor(new DeploymentValidationInterceptor()).addPathPatterns("/v10/deployment/**");
    }
}
