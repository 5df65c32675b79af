/*
 * Holds the settings for importing users from a named data set: which column supplies each user
 * attribute, how passwords are encrypted, and how imported records are reconciled with other
 * sources. Every column field uses -1 for "not mapped" and otherwise a position in the data set's
 * field order, so code reading this bean must check for -1 before indexing a row. The
 * eleven-argument constructor fills only some fields, and every other field keeps its initializer
 * until a setter runs. The accessors store and return values unchanged, with no validation.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.sync.SourceConflictStrategy;
import com.fr.decision.sync.Strategy;
import com.fr.decision.webservice.bean.BaseBean;

/**
 * Description: 数据集参数
 */
public class UserDataSetBean extends BaseBean {

    /**
     * Fixed serialization id; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 5580852838908542921L;

    /**
     * 是否开机时导入
     */
    private boolean turnOn;
    /**
     * No unit is stated here and there is no range check, so zero or negative values are stored as
     * given; the eleven-argument constructor leaves it at 0.
     */
    private long rate;
    /**
     * 数据集名称
     */
    private String dataSetName;
    /**
     * 用户名
     * -1表示空值
     * 其余按照字段顺序取值
     */
    private int usernameColumn = -1;
    /**
     * Same -1 convention as the other columns; the eleven-argument constructor never sets it, so
     * it stays -1 unless setUserIdColumn is called.
     */
    private int userIdColumn = -1;
    /**
     * Set by the eleven-argument constructor; -1 likewise means the real name is not taken from
     * the data set.
     */
    private int realNameColumn = -1;
    /**
     * 密码
     * -1表示空值
     * 其余按照字段顺序取值
     */
    private int passwordColumn = -1;
    /**
     * 加密
     */
    private int encryption;
    /**
     * 自定义加密方式Key
     */
    private String customEncrypt = "";
    /**
     * 字段分配中包含组织机构时才设置
     * 部门
     * -1表示空值
     * 其余按照字段顺序取值
     */
    private int departmentColumn = -1;
    /**
     * 部门ID
     */
    private int departmentIdColumn = -1;
    /**
     * 字段分配中包含组织机构时才设置
     * 岗位
     * -1表示空值
     * 其余按照字段顺序取值
     */
    private int postColumn = -1;
    /**
     * 岗位ID
     */
    private int postIdColumn = -1;
    /**
     * 字段分配中包含组织机构时才设置
     * 角色
     * -1表示空值
     * 其余按照字段顺序取值
     */
    private int roleColumn = -1;
    /**
     * 角色ID
     */
    private int roleIdColumn = -1;
    /**
     * 邮箱
     * -1表示空值
     * 其余按照字段顺序取值
     */
    private int emailColumn = -1;
    /**
     * 手机号码
     * -1表示空值
     * 其余按照字段顺序取值
     */
    private int mobileColumn = -1;
    /**
     * 多数据源同名数据：全部采纳
     */
    private boolean keepOtherSourceSameData = true;
    /**
     * 策略
     */
    private Strategy strategy = Strategy.FULL_COVER;
    /**
     * 多数据源冲突策略
     */
    private SourceConflictStrategy sourceConflictStrategy = SourceConflictStrategy.IGNORE;

    /**
     * Leaves every column at -1, customEncrypt as "", turnOn false, rate and encryption 0,
     * dataSetName null, keepOtherSourceSameData true, strategy FULL_COVER and
     * sourceConflictStrategy IGNORE.
     */
    public UserDataSetBean() {
    }

    /**
     * Arguments map to fields by position, so swapping two ints still compiles; for example
     * ("users", 0, 1, 2, 0, "", -1, -1, -1, 3, 4) maps username to column 0, real name to 1,
     * password to 2, email to 3 and mobile to 4, and leaves department, post and role unmapped,
     * while userIdColumn and the three ID columns stay -1.
     */
    public UserDataSetBean(String dataSetName, int usernameColumn, int realNameColumn,
                           int passwordColumn, int encryption, String customEncrypt,
                           int departmentColumn, int postColumn, int roleColumn,
                           int emailColumn, int mobileColumn) {
        this.dataSetName = dataSetName;
        this.usernameColumn = usernameColumn;
        this.realNameColumn = realNameColumn;
        this.passwordColumn = passwordColumn;
        this.encryption = encryption;
        // A null argument replaces the "" default with null.
        this.customEncrypt = customEncrypt;
        this.departmentColumn = departmentColumn;
        this.postColumn = postColumn;
        this.roleColumn = roleColumn;
        this.emailColumn = emailColumn;
        this.mobileColumn = mobileColumn;
    }

    public boolean isTurnOn() {
        return turnOn;
    }

    public void setTurnOn(boolean turnOn) {
        this.turnOn = turnOn;
    }

    public long getRate() {
        return rate;
    }

    public void setRate(long rate) {
        this.rate = rate;
    }

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    public int getUsernameColumn() {
        return usernameColumn;
    }

    public void setUsernameColumn(int usernameColumn) {
        this.usernameColumn = usernameColumn;
    }

    public int getRealNameColumn() {
        return realNameColumn;
    }

    public void setRealNameColumn(int realNameColumn) {
        this.realNameColumn = realNameColumn;
    }

    public int getPasswordColumn() {
        return passwordColumn;
    }

    public void setPasswordColumn(int passwordColumn) {
        this.passwordColumn = passwordColumn;
    }

    public int getEncryption() {
        return encryption;
    }

    /**
     * Stored as a raw int code; nothing here checks it against customEncrypt.
     */
    public void setEncryption(int encryption) {
        this.encryption = encryption;
    }

    public String getCustomEncrypt() {
        return customEncrypt;
    }

    public void setCustomEncrypt(String customEncrypt) {
        this.customEncrypt = customEncrypt;
    }

    public int getDepartmentColumn() {
        return departmentColumn;
    }

    public void setDepartmentColumn(int departmentColumn) {
        this.departmentColumn = departmentColumn;
    }

    public int getPostColumn() {
        return postColumn;
    }

    public void setPostColumn(int postColumn) {
        this.postColumn = postColumn;
    }

    public int getRoleColumn() {
        return roleColumn;
    }

    public void setRoleColumn(int roleColumn) {
        this.roleColumn = roleColumn;
    }

    public int getEmailColumn() {
        return emailColumn;
    }

    public void setEmailColumn(int emailColumn) {
        this.emailColumn = emailColumn;
    }

    public int getMobileColumn() {
        return mobileColumn;
    }

    public void setMobileColumn(int mobileColumn) {
        this.mobileColumn = mobileColumn;
    }

    public int getDepartmentIdColumn() {
        return departmentIdColumn;
    }

    public void setDepartmentIdColumn(int departmentIdColumn) {
        this.departmentIdColumn = departmentIdColumn;
    }

    public int getPostIdColumn() {
        return postIdColumn;
    }

    public void setPostIdColumn(int postIdColumn) {
        this.postIdColumn = postIdColumn;
    }

    public int getRoleIdColumn() {
        return roleIdColumn;
    }

    public void setRoleIdColumn(int roleIdColumn) {
        this.roleIdColumn = roleIdColumn;
    }

    public int getUserIdColumn() {
        return userIdColumn;
    }

    public void setUserIdColumn(int userIdColumn) {
        this.userIdColumn = userIdColumn;
    }

    public boolean isKeepOtherSourceSameData() {
        return keepOtherSourceSameData;
    }

    public void setKeepOtherSourceSameData(boolean keepOtherSourceSameData) {
        this.keepOtherSourceSameData = keepOtherSourceSameData;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    /**
     * Accepts null, which replaces the FULL_COVER default; nothing here restores it.
     */
    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    public SourceConflictStrategy getSourceConflictStrategy() {
        return sourceConflictStrategy;
    }

    /**
     * Likewise, null replaces the IGNORE default.
     */
    public void setSourceConflictStrategy(SourceConflictStrategy sourceConflictStrategy) {
        this.sourceConflictStrategy = sourceConflictStrategy;
    }
}
