package com.fr.decision.webservice.annotation;

import com.fr.third.springframework.core.MethodParameter;
import com.fr.third.springframework.web.context.request.NativeWebRequest;
import com.fr.third.springframework.web.context.request.RequestAttributes;
import com.fr.third.springframework.web.method.annotation.AbstractNamedValueMethodArgumentResolver;
import com.fr.third.springframework.web.servlet.HandlerMapping;
import com.fr.third.springframework.web.util.UriUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 解析 {@link FinePathVariable} 标注的参数。
 * 含有 "/" 等特殊字符的名字要由前端编码两次才能作为路径的一段传过来，
 * spring 匹配路径时已经解码了一次，这里再解码一次得到原来的值。
 */
public class FinePathVariableMethodArgumentResolver extends AbstractNamedValueMethodArgumentResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return parameter.hasParameterAnnotation(FinePathVariable.class);
    }

    @Override
    protected NamedValueInfo createNamedValueInfo(MethodParameter parameter) {
        FinePathVariable annotation = parameter.getParameterAnnotation(FinePathVariable.class);
        return new NamedValueInfo(annotation.value(), true, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object resolveName(String name, MethodParameter parameter, NativeWebRequest request) throws Exception {
        Map<String, String> uriTemplateVars = (Map<String, String>) request.getAttribute(
                HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
        if (uriTemplateVars == null) {
            return null;
        }
        String value = uriTemplateVars.get(name);
        return value == null ? null : UriUtils.decode(value, StandardCharsets.UTF_8);
    }
}
