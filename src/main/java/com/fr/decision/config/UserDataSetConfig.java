/*
 * Holds the persisted settings for loading users from a data set: the data set name, an on/off
 * flag, a rate, the column index for each user attribute, and the sync strategies. Each setting
 * lives in a Conf holder that the constructor creates with a default. Getters read a holder and
 * setters write it. The two strategy settings are stored as integers: toInteger converts them on
 * write and parse converts them back on read. Callers reach the shared object through getInstance,
 * which obtains it from ConfigContext.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.sync.SourceConflictStrategy;
import com.fr.decision.sync.Strategy;

public class UserDataSetConfig extends DefaultConfiguration {
    private Conf<String> dataSetName;
    private Conf<Boolean> turnOn;
    /**
     * Stored as a long and defaulting to 43200; this class attaches no unit to it and only hands
     * the number back through getRate.
     */
    private Conf<Long> rate;
    /**
     * Every column index from here down to roleIdColumn starts at -1 in the constructor, a value
     * below any non-negative index. A caller reading one of them can therefore tell an unset
     * column from a chosen one.
     */
    private Conf<Integer> usernameColumn;
    private Conf<Integer> userIdColumn;
    private Conf<Integer> realNameColumn;
    private Conf<Integer> passwordColumn;
    private Conf<Integer> emailColumn;
    private Conf<Integer> mobileColumn;
    private Conf<Integer> departmentColumn;
    private Conf<Integer> departmentIdColumn;
    private Conf<Integer> postColumn;
    private Conf<Integer> postIdColumn;
    private Conf<Integer> roleColumn;
    private Conf<Integer> roleIdColumn;

    private Conf<Boolean> keepOtherSourceSameData;
    /**
     * Both strategy fields hold the integer form of an enum rather than the enum itself. The typed
     * getters and setters below are the only places in this class that convert between the two
     * forms.
     */
    private Conf<Integer> strategy;
    private Conf<Integer> sourceConflictStrategy;

    /**
     * Cached shared instance, filled on the first call to getInstance. It is volatile so that a
     * reference written by one thread is visible to others.
     */
    private static volatile UserDataSetConfig config = null;

    /**
     * On the first call this asks ConfigContext for the instance and stores it in the static
     * field; every later call returns the stored reference. The null check is not synchronized.
     */
    public static UserDataSetConfig getInstance() {
        if (config == null) {
            config = (UserDataSetConfig) ConfigContext.getConfigInstance(UserDataSetConfig.class);
        }
        return config;
    }

    /**
     * Sets the defaults that apply until stored values replace them: an empty name, sync off, rate
     * 43200, all columns -1, keeping other-source data on, FULL_COVER and IGNORE.
     */
    public UserDataSetConfig() {
        dataSetName = Holders.simple("");
        turnOn = Holders.simple(false);
        rate = Holders.simple(43200L);
        usernameColumn = Holders.simple(-1);
        userIdColumn = Holders.simple(-1);
        realNameColumn = Holders.simple(-1);
        passwordColumn = Holders.simple(-1);
        emailColumn = Holders.simple(-1);
        mobileColumn = Holders.simple(-1);
        departmentColumn = Holders.simple(-1);
        departmentIdColumn = Holders.simple(-1);
        postColumn = Holders.simple(-1);
        postIdColumn = Holders.simple(-1);
        roleColumn = Holders.simple(-1);
        roleIdColumn = Holders.simple(-1);

        keepOtherSourceSameData = Holders.simple(true);
        // The enum defaults are turned into integers here so they match the stored form that
        // getStrategy and getSourceConflictStrategy parse.
        strategy = Holders.simple(Strategy.FULL_COVER.toInteger());
        sourceConflictStrategy = Holders.simple(SourceConflictStrategy.IGNORE.toInteger());
    }

    public String getDataSetName() {
        return dataSetName.get();
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName.set(dataSetName);
    }

    public boolean isTurnOn() {
        return turnOn.get();
    }

    public void setTurnOn(boolean turnOn) {
        this.turnOn.set(turnOn);
    }

    public long getRate() {
        return rate.get();
    }

    public void setRate(long rate) {
        this.rate.set(rate);
    }

    public int getUsernameColumn() {
        return usernameColumn.get();
    }

    public void setUsernameColumn(int usernameColumn) {
        this.usernameColumn.set(usernameColumn);
    }

    public int getUserIdColumn() {
        return userIdColumn.get();
    }

    public void setUserIdColumn(int userIdColumn) {
        this.userIdColumn.set(userIdColumn);
    }

    public int getRealNameColumn() {
        return realNameColumn.get();
    }

    public void setRealNameColumn(int realNameColumn) {
        this.realNameColumn.set(realNameColumn);
    }

    public int getPasswordColumn() {
        return passwordColumn.get();
    }

    public void setPasswordColumn(int passwordColumn) {
        this.passwordColumn.set(passwordColumn);
    }

    public int getDepartmentColumn() {
        return departmentColumn.get();
    }

    public void setDepartmentColumn(int departmentColumn) {
        this.departmentColumn.set(departmentColumn);
    }

    public int getDepartmentIdColumn() {
        return departmentIdColumn.get();
    }

    public void setDepartmentIdColumn(int departmentIdColumn) {
        this.departmentIdColumn.set(departmentIdColumn);
    }

    public int getPostColumn() {
        return postColumn.get();
    }

    public void setPostColumn(int postColumn) {
        this.postColumn.set(postColumn);
    }

    public int getPostIdColumn() {
        return postIdColumn.get();
    }

    public void setPostIdColumn(int postIdColumn) {
        this.postIdColumn.set(postIdColumn);
    }

    public int getRoleColumn() {
        return roleColumn.get();
    }

    public void setRoleColumn(int roleColumn) {
        this.roleColumn.set(roleColumn);
    }

    public int getRoleIdColumn() {
        return roleIdColumn.get();
    }

    public void setRoleIdColumn(int roleIdColumn) {
        this.roleIdColumn.set(roleIdColumn);
    }

    public int getEmailColumn() {
        return emailColumn.get();
    }

    public void setEmailColumn(int emailColumn) {
        this.emailColumn.set(emailColumn);
    }

    public int getMobileColumn() {
        return mobileColumn.get();
    }

    public void setMobileColumn(int mobileColumn) {
        this.mobileColumn.set(mobileColumn);
    }

    public boolean isKeepOtherSourceSameData() {
        return keepOtherSourceSameData.get();
    }

    public void setKeepOtherSourceSameData(boolean keepOtherSource) {
        this.keepOtherSourceSameData.set(keepOtherSource);
    }

    /**
     * Parses the stored integer on every call, so the value that setStrategy wrote comes back as
     * the same enum constant.
     */
    public Strategy getStrategy() {
        return Strategy.parse(strategy.get());
    }

    /**
     * The argument must not be null, because toInteger is called on it directly.
     */
    public void setStrategy(Strategy strategy) {
        this.strategy.set(strategy.toInteger());
    }

    /**
     * Works the same way as getStrategy, but through SourceConflictStrategy.parse.
     */
    public SourceConflictStrategy getSourceConflictStrategy() {
        return SourceConflictStrategy.parse(sourceConflictStrategy.get());
    }

    /**
     * As with setStrategy, a null argument fails at the toInteger call.
     */
    public void setSourceConflictStrategy(SourceConflictStrategy sourceConflictStrategy) {
        this.sourceConflictStrategy.set(sourceConflictStrategy.toInteger());
    }
}
