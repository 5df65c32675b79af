package com.fr.decision.base;

import com.fr.base.ServerConfig;
import com.fr.third.springframework.context.annotation.Configuration;
import com.fr.third.springframework.core.MethodParameter;
import com.fr.third.springframework.http.MediaType;
import com.fr.third.springframework.http.converter.HttpMessageConverter;
import com.fr.third.springframework.http.converter.StringHttpMessageConverter;
import com.fr.third.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import com.fr.third.springframework.http.server.ServerHttpRequest;
import com.fr.third.springframework.http.server.ServerHttpResponse;
import com.fr.third.springframework.http.server.ServletServerHttpResponse;
import com.fr.third.springframework.web.bind.annotation.ControllerAdvice;
import com.fr.third.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import com.fr.third.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

import java.nio.charset.Charset;
import java.util.List;

/**
 * 请求处理的适配: 字符串结果按服务器字符集写出; JSON 结果在预设了其它 Content-Type(如下载)时也照样写出,
 * 已自行写完的响应不再写
 */
@Configuration
public class DecisionHandlerAdapter implements WebMvcConfigurer {

    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        Charset charset = Charset.forName(ServerConfig.getInstance().getServerCharset());
        for (int i = 0; i < converters.size(); i++) {
            if (converters.get(i) instanceof StringHttpMessageConverter) {
                converters.set(i, new StringHttpMessageConverter(charset));
            } else if (converters.get(i) instanceof MappingJackson2HttpMessageConverter) {
                converters.set(i, new MappingJackson2HttpMessageConverter(((MappingJackson2HttpMessageConverter) converters.get(i)).getObjectMapper()) {
                    @Override
                    protected boolean canWrite(MediaType mediaType) {
                        return true;
                    }
                });
            }
        }
    }

    @ControllerAdvice
    public static class CommittedResponseAdvice implements ResponseBodyAdvice<Object> {

        @Override
        public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
            return true;
        }

        @Override
        public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
                                      Class<? extends HttpMessageConverter<?>> selectedConverterType,
                                      ServerHttpRequest request, ServerHttpResponse response) {
            boolean committed = response instanceof ServletServerHttpResponse
                    && ((ServletServerHttpResponse) response).getServletResponse().isCommitted();
            return committed ? null : body;
        }
    }
}
