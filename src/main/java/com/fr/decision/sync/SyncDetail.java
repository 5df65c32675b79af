/*
 * Carries the settings for one sync run: the data set name, a column index for each user
 * attribute, the sync and source-conflict strategies, the operation type, a password validator and
 * a timeout. Instances come from parse, built from a UserDataSetBean, or from generate, built from
 * the stored UserDataSetConfig. Both copy matching properties first and then overwrite the
 * validator and the operation type. TableDataSyncAction reads the data set name and timeout, then
 * hands the object to each sync work.
 */
package com.fr.decision.sync;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.privilege.encrpt.PasswordValidator;
import com.fr.decision.privilege.encrpt.PasswordValidatorFactory;
import com.fr.decision.webservice.bean.user.UserDataSetBean;
import com.fr.third.springframework.beans.BeanUtils;

/**
 * @description 同步的人员信息
 */
public class SyncDetail {

    // 数据集名称
    private String dataSetName;

    // 用户名列
    private int usernameColumn = -1;
    // userId列
    private int userIdColumn = -1;
    // 真实名称列
    private int realNameColumn = -1;
    // 密码列
    private int passwordColumn = -1;
    // 部门名称列
    private int departmentColumn = -1;

    // 部门id列
    private int departmentIdColumn = -1;

    // 岗位名称列
    private int postColumn = -1;

    // 岗位id列
    private int postIdColumn = -1;

    // 自定义角色名称列
    private int roleColumn = -1;

    // 自定义角色id列
    private int roleIdColumn = -1;

    // 邮箱列
    private int emailColumn = -1;

    // 手机号列
    private int mobileColumn = -1;

    // 同步策略
    private Strategy strategy = Strategy.FULL_COVER;

    // 源冲突策略
    private SourceConflictStrategy sourceConflictStrategy = SourceConflictStrategy.IGNORE;

    // 同步的操作类型
    private OperationType operationType = SyncOperationType.KEY;

    // 密码校验器
    private PasswordValidator passwordValidator = PasswordValidatorFactory.getInstance().getDefaultValidator();

    // 超时时间
    private long rate;

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    /**
     * Column getters return -1 until a setter, or the property copy in parse or generate, assigns
     * an index.
     */
    public int getUsernameColumn() {
        return usernameColumn;
    }

    public void setUsernameColumn(int usernameColumn) {
        this.usernameColumn = usernameColumn;
    }

    public int getUserIdColumn() {
        return userIdColumn;
    }

    public void setUserIdColumn(int userIdColumn) {
        this.userIdColumn = userIdColumn;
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

    public int getDepartmentColumn() {
        return departmentColumn;
    }

    public void setDepartmentColumn(int departmentColumn) {
        this.departmentColumn = departmentColumn;
    }

    public int getDepartmentIdColumn() {
        return departmentIdColumn;
    }

    public void setDepartmentIdColumn(int departmentIdColumn) {
        this.departmentIdColumn = departmentIdColumn;
    }

    public int getPostColumn() {
        return postColumn;
    }

    public void setPostColumn(int postColumn) {
        this.postColumn = postColumn;
    }

    public int getPostIdColumn() {
        return postIdColumn;
    }

    public void setPostIdColumn(int postIdColumn) {
        this.postIdColumn = postIdColumn;
    }

    public int getRoleColumn() {
        return roleColumn;
    }

    public void setRoleColumn(int roleColumn) {
        this.roleColumn = roleColumn;
    }

    public int getRoleIdColumn() {
        return roleIdColumn;
    }

    public void setRoleIdColumn(int roleIdColumn) {
        this.roleIdColumn = roleIdColumn;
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

    /**
     * Defaults to SyncOperationType.KEY. TableDataSyncAction.delete compares against that constant
     * by reference and skips deletion for any other value.
     */
    public OperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public PasswordValidator getPasswordValidator() {
        return passwordValidator;
    }

    public void setPasswordValidator(PasswordValidator passwordValidator) {
        this.passwordValidator = passwordValidator;
    }

    /**
     * The default is 0. TableDataSyncAction casts this long to int and passes it as the data model
     * timeout.
     */
    public long getRate() {
        return rate;
    }

    public void setRate(long rate) {
        this.rate = rate;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    public SourceConflictStrategy getSourceConflictStrategy() {
        return sourceConflictStrategy;
    }

    public void setSourceConflictStrategy(SourceConflictStrategy sourceConflictStrategy) {
        this.sourceConflictStrategy = sourceConflictStrategy;
    }

    /**
     * copyProperties copies each readable bean property onto a writable property here with the
     * same name and a compatible type. Columns, strategies and rate therefore carry over only
     * where the names match. The validator is then rebuilt from the bean's encryption and custom
     * encrypt values, replacing whatever the copy left.
     */
    public static SyncDetail parse(UserDataSetBean bean) {
        SyncDetail syncDetail = new SyncDetail();
        BeanUtils.copyProperties(bean, syncDetail);

        // 转换加密枚举
        syncDetail.setPasswordValidator(PasswordValidatorFactory.getInstance().getPasswordValidator(bean.getEncryption(), bean.getCustomEncrypt()));
        // 转换操作类型
        if (!bean.isTurnOn()) {
            // A bean with turnOn false runs as a manual operation, which makes TableDataSyncAction
            // skip its delete pass. With turnOn true, the type stays as it was after the copy.
            syncDetail.setOperationType(ManualOperationType.KEY);
        }

        return syncDetail;
    }

    /**
     * Copies from the UserDataSetConfig singleton and then forces the default validator and
     * SyncOperationType.KEY. Unless it is changed later, a generated detail therefore runs the
     * delete pass.
     */
    public static SyncDetail generate() {
        SyncDetail syncDetail = new SyncDetail();
        UserDataSetConfig config = UserDataSetConfig.getInstance();
        BeanUtils.copyProperties(config, syncDetail);

        // 转换加密枚举
        syncDetail.setPasswordValidator(PasswordValidatorFactory.getInstance().getDefaultValidator());
        // 转换操作类型
        syncDetail.setOperationType(SyncOperationType.KEY);

        return syncDetail;
    }
}
