/*
 * Holds the platform's login and authorization settings: a default passport, passports per
 * operation type, authorization attributes and the login configuration. It is also a config
 * transaction callback. getInstance registers the cached instance with the validate manager,
 * accept limits callbacks to FSConfig, and change turns each changed login setting into an
 * operation log record submitted to the metric registry. initialize registers the same integer
 * converters for OperationType keys that EncryptionConfig uses.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.CheckedKey;
import com.fr.config.holder.Conf;
import com.fr.config.holder.ConfigCallBack;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.config.utils.ValueReader;
import com.fr.config.utils.ValueWriter;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authorize.AuthorizeAttr;
import com.fr.decision.authorize.Passport;
import com.fr.decision.authorize.impl.AbstractPassport;
import com.fr.decision.authorize.impl.DefaultPassport;
import com.fr.decision.basic.LoginConfig;
import com.fr.decision.record.OperateMessage;
import com.fr.intelli.record.MetricRegistry;
import com.fr.transaction.ValidateProxy;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FSConfig extends DefaultConfiguration implements ConfigCallBack {

    private Conf<Passport> passport;
    /**
     * Passports keyed by operation type. getPassport(OperationType) and setPassport(OperationType,
     * AbstractPassport) reach single entries, while the no-argument getPassport and one-argument
     * setPassport work on the separate default passport.
     */
    private ObjectMapConf<Map<OperationType, AbstractPassport>> passports;

    private Conf<AuthorizeAttr> authorizeAttr;

    private Conf<LoginConfig> loginConfig;

    private volatile static FSConfig fsConfig = null;

    /**
     * Maps a LoginConfig field to the message key that change uses as the log record's detail.
     * Only the five fields put in the static block are listed.
     */
    private static Map<CheckedKey, String> sourceType = new HashMap<>();

    static {
        sourceType.put(new CheckedKey(LoginConfig.class, "singleLoginMode"), "Dec-Single_Login_Set");
        sourceType.put(new CheckedKey(LoginConfig.class, "showLastLoginInfo"), "Dec-Last_Login_Info");
        sourceType.put(new CheckedKey(LoginConfig.class, "supportForgetPwd"), "Dec-Basic_Forget_Password");
        sourceType.put(new CheckedKey(LoginConfig.class, "singleLogin"), "Dec-Single_Login");
        sourceType.put(new CheckedKey(LoginConfig.class, "smsRemind"), "Dec-System_Login_SMS_Authentication");
    }

    public static FSConfig getInstance() {
        if (fsConfig == null) {
            // Registration with the validate manager runs only on the call that finds the field
            // empty, so later calls do not register it again.
            fsConfig = (FSConfig) ConfigContext.getConfigInstance(FSConfig.class);
            //注册下配置事务回调
            ValidateProxy.getInstance().getValidateManager().registerCallBack(fsConfig);
        }
        return fsConfig;
    }

    public static FSConfig getProviderInstance() {
        return null;
    }

    public FSConfig() {
        // The default passport starts as a DefaultPassport, and passports starts as an empty map
        // kept in insertion order.
        this.passport = Holders.obj(new DefaultPassport(),Passport.class);
        this.passports = Holders.objMap(new LinkedHashMap<OperationType, AbstractPassport>(), OperationType.class, AbstractPassport.class);
        this.authorizeAttr = Holders.obj(new AuthorizeAttr(), AuthorizeAttr.class);
        this.loginConfig = Holders.obj(new LoginConfig(), LoginConfig.class);
    }

    public Passport getPassport() {
        return passport.get();
    }

    public void setPassport(Passport passport) {
        this.passport.set(passport);
    }

    public Map<OperationType, AbstractPassport> getPassports() {
        return passports.get();
    }

    public void setPassports(Map<OperationType, AbstractPassport> passports) {
        this.passports.set(passports);
    }

    public AbstractPassport getPassport(OperationType operationType) {
        return (AbstractPassport) passports.get(operationType);
    }

    public void removePassport(OperationType operationType) {
        this.passports.remove(operationType);
    }

    public void setPassport(OperationType operationType, AbstractPassport passport) {
        this.passports.put(operationType, passport);
    }

    public AuthorizeAttr getAuthorizeAttr() {
        return authorizeAttr.get();
    }

    public void setAuthorizeAttr(AuthorizeAttr authorizeAttr) {
        this.authorizeAttr.set(authorizeAttr);
    }

    public LoginConfig getLoginConfig() {
        return loginConfig.get();
    }

    public void setLoginConfig(LoginConfig loginConfig) {
        this.loginConfig.set(loginConfig);
    }

    @Override
    public void change(Map<CheckedKey, Object> map) {
        // Submits one log record per changed key, and the last argument depends on the value.
        // Boolean true gives "Dec-Log_Open", false gives "Dec-Log_Close", and any other type gives
        // "Dec-Log_Update". For example, turning smsRemind on logs
        // "Dec-System_Login_SMS_Authentication" with "Dec-Log_Open".
        for (CheckedKey key : map.keySet()) {
            Object value = map.get(key);
            MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Manage_PlatformModule",
                    "Dec-Basic_Login",
                    sourceType.get(key),
                    value instanceof Boolean ? ((Boolean) value) ? "Dec-Log_Open" : "Dec-Log_Close" : "Dec-Log_Update"));

        }
    }

    @Override
    public boolean accept(Class<? extends Configuration> aClass) {
        // Requires an exact class match, so subclasses of FSConfig are not accepted.
        return FSConfig.class.equals(aClass);
    }

    @Override
    protected void initialize() {
        // Writes the OperationType keys of passports as the integer from toInteger and reads them
        // back through fromInteger, matching EncryptionConfig's converters.
        ValueWriter.registerWriter(OperationType.class, new ValueWriter<OperationType>() {
            @Override
            public String writeObject(OperationType object) {
                return String.valueOf(object.toInteger());
            }
        });

        ValueReader.registerReader(OperationType.class, new ValueReader<OperationType>() {
            @Override
            public OperationType covert(String value) {
                return OperationType.fromInteger(Integer.parseInt(value));
            }
        });
    }
}
