package com.fr.decision.webservice.annotation;

import com.fr.stable.ArrayUtils;

/**
 * 配置修改日志里的操作类型
 */
public enum OperateType {

    /**
     * 开关：true 为开启，false 为关闭；operateValue 可给出 {开启, 关闭} 的文字
     */
    SWITCH {
        @Override
        public String parseOperateValue(Object value, String[] operateValue) {
            boolean open = value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
            if (operateValue != null && operateValue.length >= 2) {
                return open ? operateValue[0] : operateValue[1];
            }
            return open ? "Dec-Log_Open" : "Dec-Log_Close";
        }
    },

    /**
     * 更新：operateValue 可给出更新的文字
     */
    UPDATE {
        @Override
        public String parseOperateValue(Object value, String[] operateValue) {
            if (ArrayUtils.isNotEmpty(operateValue)) {
                return operateValue[0];
            }
            return "Dec-Log_Update";
        }
    };

    /**
     * 根据配置的新值得到日志里的操作
     *
     * @param value        配置的新值
     * @param operateValue 注解上自定义的操作文字
     * @return 操作
     */
    public abstract String parseOperateValue(Object value, String[] operateValue);
}
