package com.fr.decision.webservice.bean.mobile;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 移动端 app 可用的插件(js bundle)：名字和版本(bundle 内容的摘要)
 */
public class PluginVersionBean extends BaseBean {

    private static final long serialVersionUID = 381453187901582377L;

    private String name;
    private String version;

    public PluginVersionBean(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
