// Stand-in for the product's core class com.fr.config.MockDB: an in-memory configuration store for when FineDB can't be used.
package com.fr.config;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.option.DBOption;

/**
 * Used when the platform database can't be used: the configuration store is started on an
 * in-memory HSQLDB database, so that the deployment pages can read and write settings; nothing
 * written there outlives the process.
 */
public class MockDB {

    private static final String URL = "jdbc:hsqldb:mem:finedb-mock;hsqldb.tx=mvcc";

    private MockDB() {
    }

    public static void start() {
        DBOption option = new DBOption()
                .driverClass("com.fr.third.org.hsqldb.jdbcDriver")
                .url(URL)
                .username("sa")
                .password("")
                .dialectClass("com.fr.third.org.hibernate.dialect.HSQLDialect");
        try {
            BaseDBEnv.init(option);
            FineLoggerFactory.getLogger().info("Configuration store started in memory");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Cannot start the in-memory configuration store: " + e.getMessage(), e);
        }
    }
}
