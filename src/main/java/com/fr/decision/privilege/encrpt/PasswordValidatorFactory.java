package com.fr.decision.privilege.encrpt;

import com.fr.decision.privilege.encrpt.builder.MD5PasswordValidatorBuilder;
import com.fr.decision.privilege.encrpt.builder.NoPasswordValidatorBuilder;
import com.fr.decision.privilege.encrpt.builder.PasswordValidatorBuilder;
import com.fr.decision.privilege.encrpt.builder.SHA256PasswordValidatorBuilder;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 按加密方式的类型值取得密码加密器: 0 不加密, 2 MD5, -1 SHA-256;
 * 其他类型值时以自定义的类名反射创建 PasswordValidator 的实现
 */
public class PasswordValidatorFactory {
    private static final PasswordValidatorFactory INSTANCE = new PasswordValidatorFactory();

    private final Map<Integer, PasswordValidatorBuilder> builderMap = new HashMap<Integer, PasswordValidatorBuilder>();

    public static PasswordValidatorFactory getInstance() {
        return INSTANCE;
    }

    private PasswordValidatorFactory() {
        register(new NoPasswordValidatorBuilder());
        register(new MD5PasswordValidatorBuilder());
        register(new SHA256PasswordValidatorBuilder());
    }

    private void register(PasswordValidatorBuilder builder) {
        builderMap.put(builder.acceptType(), builder);
    }

    /**
     * @param type      加密方式的类型值
     * @param className 自定义加密时的实现类名
     * @return 加密器, 自定义类无法创建时为不加密
     */
    public PasswordValidator getPasswordValidator(int type, String className) {
        PasswordValidatorBuilder builder = builderMap.get(type);
        if (builder != null) {
            return builder.build(className);
        }
        if (StringUtils.isNotEmpty(className)) {
            try {
                Class<?> validatorClass = Class.forName(className.trim());
                if (PasswordValidator.class.isAssignableFrom(validatorClass)) {
                    return (PasswordValidator) validatorClass.getDeclaredConstructor().newInstance();
                }
                FineLoggerFactory.getLogger().error("{} is not a password validator", className);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return getDefaultValidator();
    }

    /**
     * 默认加密方式: 不加密
     */
    public PasswordValidator getDefaultValidator() {
        return new NoPasswordValidator();
    }
}
