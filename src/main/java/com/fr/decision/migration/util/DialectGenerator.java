package com.fr.decision.migration.util;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.org.hibernate.dialect.Dialect;
import com.fr.third.org.hibernate.engine.jdbc.dialect.internal.StandardDialectResolver;
import com.fr.third.org.hibernate.engine.jdbc.dialect.spi.DatabaseMetaDataDialectResolutionInfoAdapter;

import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;

/**
 * 根据数据库连接信息推断 Hibernate 方言：连上数据库，按数据库元数据（产品名、版本）由 Hibernate 选出方言
 */
public class DialectGenerator {

    /**
     * @return 方言类名，连接失败或没有合适的方言时为 null
     */
    public static String generate(String url, String driverClass, String username, String password) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(driverClass)) {
            return null;
        }
        Connection connection = null;
        try {
            // the driver may sit in the web application's own libraries: like connections, use the context class loader
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Driver driver = (Driver) Class.forName(driverClass, true, loader != null ? loader : DialectGenerator.class.getClassLoader())
                    .getDeclaredConstructor().newInstance();
            Properties properties = new Properties();
            if (username != null) {
                properties.put("user", username);
            }
            if (password != null) {
                properties.put("password", password);
            }
            connection = driver.connect(url, properties);
            if (connection == null) {
                return null;
            }
            Dialect dialect = new StandardDialectResolver().resolveDialect(
                    new DatabaseMetaDataDialectResolutionInfoAdapter(connection.getMetaData()));
            return dialect == null ? null : dialect.getClass().getName();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }
}
