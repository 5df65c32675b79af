package com.fr.decision.webservice.bean.migration;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.stable.StringUtils;
import com.fr.stable.db.option.DBOption;

/**
 * 平台数据迁移的目标数据库
 */
public class DBConfigBean extends BaseBean {

    private static final long serialVersionUID = 611920445373168610L;

    private static final String SCHEMA_KEY = "hibernate.default_schema";

    private String driver;
    private String url;
    private String username;
    private String password;
    private String dialect;
    private String schema;

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDialect() {
        return dialect;
    }

    public void setDialect(String dialect) {
        this.dialect = dialect;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    /**
     * @return 由该配置生成的数据库选项
     */
    public DBOption toDBOption() {
        DBOption option = new DBOption()
                .driverClass(driver)
                .url(url)
                .username(username)
                .password(password)
                .dialectClass(dialect);
        if (StringUtils.isNotEmpty(schema)) {
            option.addRawProperty(SCHEMA_KEY, schema);
        }
        return option;
    }

    /**
     * @param option 数据库选项
     * @return 该选项对应的配置，选项为空时是空的配置
     */
    public static DBConfigBean fromDBOption(DBOption option) {
        DBConfigBean bean = new DBConfigBean();
        if (option != null) {
            bean.setDriver(option.getDriverClass());
            bean.setUrl(option.getUrl());
            bean.setUsername(option.getUsername());
            bean.setPassword(option.getPassword());
            bean.setDialect(option.getDialectClass());
            Object schema = option.getRawProperty(SCHEMA_KEY);
            bean.setSchema(schema == null ? null : schema.toString());
        }
        return bean;
    }
}
