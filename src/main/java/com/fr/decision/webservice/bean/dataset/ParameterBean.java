package com.fr.decision.webservice.bean.dataset;

import com.fr.base.Parameter;
import com.fr.decision.webservice.bean.BaseBean;

/**
 * 数据集参数：值的类型、名称和值
 */
public class ParameterBean extends BaseBean {

    private static final long serialVersionUID = 6565640547167649506L;

    private String type = "String";
    private String name;
    private String value;

    public ParameterBean() {
    }

    public ParameterBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public ParameterBean(String type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 按类型转换值，生成参数
     *
     * @return 参数
     */
    public Parameter createParameter() {
        return new Parameter(name, Parameter.convert(type, value));
    }
}
