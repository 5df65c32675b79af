package com.fr.decision.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 登录时检查移动设备绑定
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DeviceBinding {

    /**
     * 用户还没有绑定设备时，是否自动绑定第一次登录的设备
     */
    boolean autoBindFirstDevice() default false;
}
