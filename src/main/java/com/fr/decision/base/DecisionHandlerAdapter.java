package com.fr.decision.base;

import com.fr.base.ServerConfig;
import com.fr.third.springframework.context.annotation.Configuration;
import com.fr.third.springframework.http.converter.HttpMessageConverter;
import com.fr.third.springframework.http.converter.StringHttpMessageConverter;
import com.fr.third.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import java.nio.charset.Charset;
import java.util.List;

/**
 * 请求处理的适配: 字符串结果按服务器字符集写出
 */
@Configuration
public class DecisionHandlerAdapter implements WebMvcConfigurer {

    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        Charset charset = Charset.forName(ServerConfig.getInstance().getServerCharset());
        for (int i = 0; i < converters.size(); i++) {
            if (converters.get(i) instanceof StringHttpMessageConverter) {
                converters.set(i, new StringHttpMessageConverter(charset));
            }
        }
    }
}
