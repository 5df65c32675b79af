package com.fr.decision.webservice.utils;

import java.util.regex.Pattern;

/**
 * 输入字符限制类型，每种类型给出整串必须匹配的正则
 */
public enum CharLimitType {

    /**
     * 用户名：不能为空，不能含有控制字符、空白以及 < > " ' \ / & % ; 等特殊字符
     */
    USER_LIMIT("^[^<>\"'\\\\/&%;\\s\\x00-\\x1f\\x7f]+$"),

    /**
     * 手机号：数字，可带国际区号前缀、短横线、括号和空格
     */
    MOBILE_LIMIT("^\\+?[0-9\\-() ]*$"),

    /**
     * 邮箱
     */
    EMAIL_LIMIT("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*$"),

    /**
     * 文件名：不能含有操作系统不允许的字符和控制字符
     */
    FILE_NAME_LIMIT("^[^\\\\/:*?\"<>|\\x00-\\x1f\\x7f]*$"),

    /**
     * 链接：不能是 javascript: 伪协议，不能含有引号、尖括号、反引号和控制字符
     */
    LINK_LIMIT("^(?i)(?!\\s*javascript:)[^<>\"'`\\x00-\\x1f\\x7f]*$"),

    /**
     * redis 命名空间：字母、数字、下划线、短横线、点和冒号
     */
    REDIS_NAME_SPACE_LIMIT("^[A-Za-z0-9_.:\\-]*$");

    private final Pattern pattern;

    CharLimitType(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    /**
     * @return 合法输入需整串匹配的正则
     */
    public Pattern getPattern() {
        return pattern;
    }
}
