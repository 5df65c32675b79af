/*
 * Holds the password policy: rules for changing the initial password, history checks,
 * forgotten-password verification, periodic updates with early warning, strength and length rules,
 * and verification after a password change. Each setting is a Conf holder with a getter, a setter
 * and a constructor default, and getInstance caches the instance from ConfigContext. Every field
 * except upgradeConfig carries an Identifier whose value repeats its field name, and most also
 * carry a DecisionConfigRecord naming a resource key. Switches and their detail values are stored
 * independently, so a detail such as updateCycle keeps its value while its switch is off.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.webservice.annotation.DecisionConfigRecord;
import com.fr.decision.webservice.annotation.OperateType;

/**
 * 口令策略设置
 */

public class PasswordStrategyConfig extends DefaultConfiguration {
    /**
     * Cached instance, null until getInstance first fetches it from ConfigContext.
     */
    private static PasswordStrategyConfig passwordStrategyConfig = null;

    /**
     * Goes to ConfigContext only while the cache is null and then returns the same object on later
     * calls.
     */
    public static PasswordStrategyConfig getInstance() {
        if (passwordStrategyConfig == null) {
            passwordStrategyConfig = ConfigContext.getConfigInstance(PasswordStrategyConfig.class);
        }
        return passwordStrategyConfig;

    }

    /**
     * 初始密码修改
     */
    @DecisionConfigRecord(resource = "Dec-System_Password_Init_Update")
    @Identifier("updateInitPassword")
    private Conf<Boolean> updateInitPassword;
    /**
     * 历史密码检测开关
     */
    @DecisionConfigRecord(resource = "Dec-System_Password_History_Check")
    @Identifier("historyPasswordCheck")
    private Conf<Boolean> historyPasswordCheck;
    /**
     *
     * 历史密码检测设置
     */
    @DecisionConfigRecord(resource = "Dec-System_Password_History_Count", operateType = OperateType.UPDATE)
    @Identifier("historyPasswordNumbers")
    private Conf<Integer> historyPasswordNumbers;
    /**
     * 忘记口令 开关
     */
    @DecisionConfigRecord(resource = "Dec-Basic_Forget_Password")
    @Identifier("forgetPassword")
    private Conf<Boolean> forgetPassword;
    /**
     *  忘记口令验证设置-短信验证
     */
    @DecisionConfigRecord(resource = "Dec-Basic_Forget_Password_Authentication_SMS")
    @Identifier("smsVerificationAfterForgetPassword")
    private Conf<Boolean> smsVerificationAfterForgetPassword;
    /**
     * 忘记口令验证设置-邮件验证
     */
    @DecisionConfigRecord(resource = "Dec-Basic_Forget_Password_Authentication_Email")
    @Identifier("emailVerificationAfterForgetPassword")
    private Conf<Boolean> emailVerificationAfterForgetPassword;
    /**
     * 定期更新口令-口令定期更新
     */
    @DecisionConfigRecord(resource = "Dec-System_Password_Update")
    @Identifier("passwordUpdateRegularly")
    private Conf<Boolean> passwordUpdateRegularly;
    /**
     * 定期更新口令-更新周期 定期修改口令周期，默认为90天
     */
    @DecisionConfigRecord(resource = "Dec-System_Password_Update_Set", operateType = OperateType.UPDATE)
    @Identifier("updateCycle")
    private Conf<Integer> updateCycle;
    /**
     * 定期更新口令-过期前提醒开关
     */
    @Identifier("updateEarlyWarning")
    private Conf<Boolean> updateEarlyWarning;
    /**
     * 定期更新口令-提前提醒天数
     */
    @DecisionConfigRecord(resource = "Dec-System_Password_Update_Set", operateType = OperateType.UPDATE)
    @Identifier("daysOfUpdateEarlyWarning")
    private Conf<Integer> daysOfUpdateEarlyWarning;
    /**
     * 口令强度检测
     */
    @DecisionConfigRecord(resource = "Dec-System_Password_Strength")
    @Identifier("passwordStrengthLimit")
    private Conf<Boolean> passwordStrengthLimit;
    /**
     * 口令长度限制开关
     */
    @Identifier("passwordLengthLimit")
    private Conf<Boolean> passwordLengthLimit;
    /**
     * 口令长度限制-口令长度，默认为8
     */
    @DecisionConfigRecord(resource = "Dec-System_Password_Strength_Set", operateType = OperateType.UPDATE)
    @Identifier("passwordLength")
    private Conf<Integer> passwordLength;
    /**
     * 口令强度检测-口令长度限制-包含数字
     */
    @DecisionConfigRecord(resource = "Dec-System_Password_Strength_Set", operateType = OperateType.UPDATE)
    @Identifier("includeNumbers")
    private Conf<Boolean> includeNumbers;
    /**
     * 口令强度检测-口令长度限制-包含小写字母
     */
    @DecisionConfigRecord(resource = "Dec-System_Password_Strength_Set", operateType = OperateType.UPDATE)
    @Identifier("includeLowercaseLetters")
    private Conf<Boolean> includeLowercaseLetters;
    /**
     * 口令强度检测-口令长度限制-包含大写字母
     */
    @DecisionConfigRecord(resource = "Dec-System_Password_Strength_Set", operateType = OperateType.UPDATE)
    @Identifier("includeCapitalLetters")
    private Conf<Boolean> includeCapitalLetters;
    /**
     * 口令强度检测-口令长度限制-包含标点及其他符号
     */
    @DecisionConfigRecord(resource = "Dec-System_Password_Strength_Set", operateType = OperateType.UPDATE)
    @Identifier("includeSymbol")
    private Conf<Boolean> includeSymbol;
    /**
     * 口令强度检测-口令长度限制-不能包含用户名
     */
    @DecisionConfigRecord(resource = "Dec-System_Password_Strength_Set", operateType = OperateType.UPDATE)
    @Identifier("excludeUsername")
    private Conf<Boolean> excludeUsername;
    /**
     * 修改口令后是否短信验证
     */
    @DecisionConfigRecord(resource = "Dec-System_Modify_Password_Authentication_SMS")
    @Identifier("smsVerificationAfterChangePassword")
    private Conf<Boolean> smsVerificationAfterChangePassword;
    /**
     * 修改口令后是否邮件验证
     */
    @DecisionConfigRecord(resource = "Dec-System_Modify_Password_Authentication_Email")
    @Identifier("emailVerificationAfterChangePassword")
    private Conf<Boolean> emailVerificationAfterChangePassword;

    /**
     * Carries neither an Identifier nor a DecisionConfigRecord annotation, defaults to false and
     * is read and written here only through isUpgradeConfig and setUpgradeConfig.
     */
    private Conf<Boolean> upgradeConfig;

    /**
     * Worked defaults: history check off but set to 3 passwords; update cycle 90 with early
     * warning on, 3 days ahead, although regular updating itself is off; strength check off while
     * the length limit is on at 8, with numbers and lowercase letters required and capitals,
     * symbols and the username rule not required.
     */
    public PasswordStrategyConfig() {
        updateInitPassword = Holders.simple(false);
        historyPasswordCheck = Holders.simple(false);
        historyPasswordNumbers = Holders.simple(3);
        forgetPassword = Holders.simple(false);
        // Both forgotten-password verification channels start off, as does the forgetPassword
        // switch itself.
        smsVerificationAfterForgetPassword = Holders.simple(false);
        emailVerificationAfterForgetPassword = Holders.simple(false);
        passwordUpdateRegularly = Holders.simple(false);
        updateCycle = Holders.simple(90);
        updateEarlyWarning = Holders.simple(true);
        daysOfUpdateEarlyWarning = Holders.simple(3);
        passwordStrengthLimit = Holders.simple(false);
        passwordLengthLimit = Holders.simple(true);
        passwordLength = Holders.simple(8);
        includeNumbers = Holders.simple(true);
        includeLowercaseLetters = Holders.simple(true);
        includeCapitalLetters = Holders.simple(false);
        includeSymbol = Holders.simple(false);
        excludeUsername = Holders.simple(false);
        smsVerificationAfterChangePassword = Holders.simple(false);
        emailVerificationAfterChangePassword = Holders.simple(false);
        upgradeConfig = Holders.simple(false);

    }

    /**
     * Each getter returns its holder's current value and each setter replaces it; no setter
     * validates or adjusts another field.
     */
    public boolean isUpdateInitPassword() {
        return updateInitPassword.get();
    }

    public void setUpdateInitPassword(boolean updateInitPassword) {
        this.updateInitPassword.set(updateInitPassword);
    }

    /**
     * History checking starts off; the count of 3 is kept whatever the switch holds.
     */
    public boolean isHistoryPasswordCheck() {
        return historyPasswordCheck.get();
    }

    public void setHistoryPasswordCheck(boolean historyPasswordCheck) {
        this.historyPasswordCheck.set(historyPasswordCheck);
    }

    public int getHistoryPasswordNumbers() {
        return historyPasswordNumbers.get();
    }

    /**
     * The count is stored as given; nothing here bounds it, so 0 or a negative number is kept
     * unchanged.
     */
    public void setHistoryPasswordNumbers(int historyPasswordNumbers) {
        this.historyPasswordNumbers.set(historyPasswordNumbers);
    }

    public boolean isForgetPassword() {
        return forgetPassword.get();
    }

    /**
     * Turning forgetPassword off leaves its SMS and email settings untouched, since they live in
     * separate holders.
     */
    public void setForgetPassword(boolean forgetPassword) {
        this.forgetPassword.set(forgetPassword);
    }

    public boolean isSmsVerificationAfterForgetPassword() {
        return smsVerificationAfterForgetPassword.get();
    }

    public void setSmsVerificationAfterForgetPassword(boolean smsVerificationAfterForgetPassword) {
        this.smsVerificationAfterForgetPassword.set(smsVerificationAfterForgetPassword);
    }

    public boolean isEmailVerificationAfterForgetPassword() {
        return emailVerificationAfterForgetPassword.get();
    }

    public void setEmailVerificationAfterForgetPassword(boolean emailVerificationAfterForgetPassword) {
        this.emailVerificationAfterForgetPassword.set(emailVerificationAfterForgetPassword);
    }

    public boolean isPasswordUpdateRegularly() {
        return passwordUpdateRegularly.get();
    }

    public void setPasswordUpdateRegularly(boolean passwordUpdateRegularly) {
        this.passwordUpdateRegularly.set(passwordUpdateRegularly);
    }

    public int getUpdateCycle() {
        return updateCycle.get();
    }

    /**
     * updateCycle and daysOfUpdateEarlyWarning are independent integers; with the defaults 90 and
     * 3, nothing here checks that the warning days stay below the cycle.
     */
    public void setUpdateCycle(int updateCycle) {
        this.updateCycle.set(updateCycle);
    }

    public boolean isUpdateEarlyWarning() {
        return updateEarlyWarning.get();
    }

    /**
     * The early-warning switch has no DecisionConfigRecord, while the day count next to it shares
     * the Dec-System_Password_Update_Set resource with updateCycle.
     */
    public void setUpdateEarlyWarning(boolean updateEarlyWarning) {
        this.updateEarlyWarning.set(updateEarlyWarning);
    }

    public int getDaysOfUpdateEarlyWarning() {
        return daysOfUpdateEarlyWarning.get();
    }

    public void setDaysOfUpdateEarlyWarning(int daysOfUpdateEarlyWarning) {
        this.daysOfUpdateEarlyWarning.set(daysOfUpdateEarlyWarning);
    }

    public boolean isPasswordStrengthLimit() {
        return passwordStrengthLimit.get();
    }

    /**
     * Turning strength checking on or off does not reset the length or include settings.
     */
    public void setPasswordStrengthLimit(boolean passwordStrengthLimit) {
        this.passwordStrengthLimit.set(passwordStrengthLimit);
    }

    /**
     * The length-limit switch also has no DecisionConfigRecord; passwordLength, the four include
     * flags and excludeUsername all record under Dec-System_Password_Strength_Set.
     */
    public boolean isPasswordLengthLimit() {
        return passwordLengthLimit.get();
    }

    public void setPasswordLengthLimit(boolean passwordLengthLimit) {
        this.passwordLengthLimit.set(passwordLengthLimit);
    }

    public int getPasswordLength() {
        return passwordLength.get();
    }

    /**
     * Stored as given; with the default of 8 and the length limit on, a new value replaces 8
     * without any lower or upper bound applied here.
     */
    public void setPasswordLength(int passwordLength) {
        this.passwordLength.set(passwordLength);
    }

    public boolean isIncludeNumbers() {
        return includeNumbers.get();
    }

    public void setIncludeNumbers(boolean includeNumbers) {
        this.includeNumbers.set(includeNumbers);
    }

    public boolean isIncludeLowercaseLetters() {
        return includeLowercaseLetters.get();
    }

    public void setIncludeLowercaseLetters(boolean includeLowercaseLetters) {
        this.includeLowercaseLetters.set(includeLowercaseLetters);
    }

    /**
     * Capital letters default to not required, unlike numbers and lowercase letters, which default
     * to required.
     */
    public boolean isIncludeCapitalLetters() {
        return includeCapitalLetters.get();
    }

    public void setIncludeCapitalLetters(boolean includeCapitalLetters) {
        this.includeCapitalLetters.set(includeCapitalLetters);
    }

    public boolean isIncludeSymbol() {
        return includeSymbol.get();
    }

    public void setIncludeSymbol(boolean includeSymbol) {
        this.includeSymbol.set(includeSymbol);
    }

    /**
     * The change-password verification switches are separate from the forgotten-password ones,
     * each with its own holder and resource key.
     */
    public boolean isSmsVerificationAfterChangePassword() {
        return smsVerificationAfterChangePassword.get();
    }

    public void setSmsVerificationAfterChangePassword(boolean smsVerificationAfterChangePassword) {
        this.smsVerificationAfterChangePassword.set(smsVerificationAfterChangePassword);
    }

    public boolean isEmailVerificationAfterChangePassword() {
        return emailVerificationAfterChangePassword.get();
    }

    public void setEmailVerificationAfterChangePassword(boolean emailVerificationAfterChangePassword) {
        this.emailVerificationAfterChangePassword.set(emailVerificationAfterChangePassword);
    }

    /**
     * Defaults to false; like the include flags it is a separate holder, so each strength rule can
     * be set on its own.
     */
    public boolean isExcludeUsername() {
        return excludeUsername.get();
    }

    public void setExcludeUsername(boolean excludeUsername) {
        this.excludeUsername.set(excludeUsername);
    }

    public boolean isUpgradeConfig() {
        return upgradeConfig.get();
    }

    /**
     * Only replaces the stored flag; no other setting here reads or changes when it is set.
     */
    public void setUpgradeConfig(boolean upgradeConfig) {
        this.upgradeConfig.set(upgradeConfig);
    }
}
