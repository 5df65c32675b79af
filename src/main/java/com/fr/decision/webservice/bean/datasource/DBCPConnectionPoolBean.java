package com.fr.decision.webservice.bean.datasource;

import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.decision.webservice.bean.BaseBean;

/**
 * JDBC数据连接的连接池属性，空闲连接的最小可回收时间以秒计
 */
public class DBCPConnectionPoolBean extends BaseBean {

    private static final long serialVersionUID = -3303170938318924406L;

    private static final int MILLIS_PER_SECOND = 1000;

    private int initialSize;
    private int maxActive;
    private int maxIdle;
    private int minIdle;
    private long maxWait;
    private String validationQuery;
    private boolean testOnBorrow;
    private boolean testOnReturn;
    private boolean testWhileIdle;
    private long timeBetweenEvictionRunsMillis;
    private int numTestsPerEvictionRun;
    private long minEvictableIdleTimeMillis;

    public DBCPConnectionPoolBean() {
        this(new DBCPConnectionPoolAttr());
    }

    private DBCPConnectionPoolBean(DBCPConnectionPoolAttr attr) {
        this.initialSize = attr.getInitialSize();
        this.maxActive = attr.getMaxActive();
        this.maxIdle = attr.getMaxIdle();
        this.minIdle = attr.getMinIdle();
        this.maxWait = attr.getMaxWait();
        this.validationQuery = attr.getValidationQuery();
        this.testOnBorrow = attr.isTestOnBorrow();
        this.testOnReturn = attr.isTestOnReturn();
        this.testWhileIdle = attr.isTestWhileIdle();
        this.timeBetweenEvictionRunsMillis = attr.getTimeBetweenEvictionRunsMillis();
        this.numTestsPerEvictionRun = attr.getNumTestsPerEvictionRun();
        this.minEvictableIdleTimeMillis = attr.getMinEvictableIdleTimeMillis() / MILLIS_PER_SECOND;
    }

    /**
     * 由连接池属性生成
     *
     * @param attr 连接池属性
     * @return 连接池属性bean
     */
    public static DBCPConnectionPoolBean create(DBCPConnectionPoolAttr attr) {
        return new DBCPConnectionPoolBean(attr);
    }

    public int getInitialSize() {
        return initialSize;
    }

    public void setInitialSize(int initialSize) {
        this.initialSize = initialSize;
    }

    public int getMaxActive() {
        return maxActive;
    }

    public void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    public int getMinIdle() {
        return minIdle;
    }

    public void setMinIdle(int minIdle) {
        this.minIdle = minIdle;
    }

    public long getMaxWait() {
        return maxWait;
    }

    public void setMaxWait(long maxWait) {
        this.maxWait = maxWait;
    }

    public String getValidationQuery() {
        return validationQuery;
    }

    public void setValidationQuery(String validationQuery) {
        this.validationQuery = validationQuery;
    }

    public boolean isTestOnBorrow() {
        return testOnBorrow;
    }

    public void setTestOnBorrow(boolean testOnBorrow) {
        this.testOnBorrow = testOnBorrow;
    }

    public boolean isTestOnReturn() {
        return testOnReturn;
    }

    public void setTestOnReturn(boolean testOnReturn) {
        this.testOnReturn = testOnReturn;
    }

    public boolean isTestWhileIdle() {
        return testWhileIdle;
    }

    public void setTestWhileIdle(boolean testWhileIdle) {
        this.testWhileIdle = testWhileIdle;
    }

    public long getTimeBetweenEvictionRunsMillis() {
        return timeBetweenEvictionRunsMillis;
    }

    public void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis) {
        this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
    }

    public int getNumTestsPerEvictionRun() {
        return numTestsPerEvictionRun;
    }

    public void setNumTestsPerEvictionRun(int numTestsPerEvictionRun) {
        this.numTestsPerEvictionRun = numTestsPerEvictionRun;
    }

    public long getMinEvictableIdleTimeMillis() {
        return minEvictableIdleTimeMillis;
    }

    public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis) {
        this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
    }
}
