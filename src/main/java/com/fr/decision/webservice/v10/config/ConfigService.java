/*
 * Serves the platform's management settings, one getter and one setter per settings page. Each
 * getter copies values from configuration singletons into a bean for display. Each setter copies a
 * submitted bean back inside one Configurations.update call, whose worker names every
 * configuration class that run writes. Keystore and mail passwords go out as a fixed mask, and a
 * setter replaces a stored password only when WebServiceUtils.isDefaultPassword returns false,
 * decrypting the value with TransmissionTool first. Several setters check their input and throw
 * before any write, and many submit an operation record through MetricRegistry.
 */
package com.fr.decision.webservice.v10.config;

import com.fr.base.EmailManager;
import com.fr.base.ServerConfig;
import com.fr.cache.CacheConfiguration;
import com.fr.config.Configuration;
import com.fr.config.DayOfWeek;
import com.fr.config.EmailServerConfig;
import com.fr.config.ServerPreferenceConfig;
import com.fr.data.impl.EscapeSqlHelper;
import com.fr.data.impl.config.LifecycleConfig;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.controller.DefaultAuthorityController;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.basic.LoginConfig;
import com.fr.decision.basic.SingleLoginMode;
import com.fr.decision.config.APILimitConfig;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.config.ClusterExceptionWarningConfig;
import com.fr.decision.config.DataUpdateMsgConfig;
import com.fr.decision.config.Encryption;
import com.fr.decision.config.EncryptionConfig;
import com.fr.decision.config.FSConfig;
import com.fr.decision.config.LoginVerificationConfig;
import com.fr.decision.config.PasswordStrategyConfig;
import com.fr.decision.config.PreventSqlInjConfig;
import com.fr.decision.config.PrewarningConfig;
import com.fr.decision.config.Proxys;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.fun.LoginPageProvider;
import com.fr.decision.fun.ThemeVariousProvider;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.config.BasicParamBean;
import com.fr.decision.webservice.bean.config.CacheConfigBean;
import com.fr.decision.webservice.bean.config.ClusterExceptionWarningBean;
import com.fr.decision.webservice.bean.config.ClusterRedirectConfigBean;
import com.fr.decision.webservice.bean.config.CustomCoverIconBean;
import com.fr.decision.webservice.bean.config.DataUpdateMsgBean;
import com.fr.decision.webservice.bean.config.EmailConfigBean;
import com.fr.decision.webservice.bean.config.LifecycleConfigBean;
import com.fr.decision.webservice.bean.config.LoginAppearanceConfigBean;
import com.fr.decision.webservice.bean.config.LoginConfigBean;
import com.fr.decision.webservice.bean.config.LoginPageBean;
import com.fr.decision.webservice.bean.config.PSIConfigBean;
import com.fr.decision.webservice.bean.config.PrewarningConfigBean;
import com.fr.decision.webservice.bean.config.RedisConfigBean;
import com.fr.decision.webservice.bean.config.StyleConfigBean;
import com.fr.decision.webservice.bean.config.ThemeConfigBean;
import com.fr.decision.webservice.bean.user.UserDataSetBean;
import com.fr.decision.webservice.exception.cluster.ClusterRedirectParametersException;
import com.fr.decision.webservice.exception.cluster.RedisNameSpaceException;
import com.fr.decision.webservice.exception.general.FunctionNotSupportException;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.utils.CharLimitType;
import com.fr.decision.webservice.utils.DecisionAPICallLimiterUtils;
import com.fr.decision.webservice.utils.NextDayTicketIssuer;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.register.RegisterService;
import com.fr.file.CacheConfig;
import com.fr.general.CloudCenterConfig;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.manage.PluginManager;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.store.impl.redis.RedisConfig;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;
import com.fr.transaction.WorkerAdaptor;
import com.fr.web.WebSocketConfig;
import com.fr.web.core.config.ClusterRedirectConfig;
import com.fr.web.socketio.WebSocketProtocol;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Keeps no per-call state: apart from constants, its only field is the shared instance, so every
 * value it handles is read from or written to the configuration singletons and the authority
 * controller.
 */
@EnableMetrics
public class ConfigService {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built reference to
     * other threads, not a half-constructed one.
     */
    private static volatile ConfigService instance = null;
    /**
     * 60 × 1000 = 60,000 ms per minute. The login page works in minutes while LoginConfig stores
     * milliseconds, so getLoginConfig divides by this and setLoginConfig multiplies by it.
     */
    private static final long ONE_MINUTE_MILLISECONDS = 60L * 1000L;
    /**
     * 1000 ms per second. The cluster redirect bean uses seconds while ClusterRedirectConfig
     * stores socket and block timeouts in milliseconds.
     */
    private static final long ONE_SECOND_MILLISECONDS = 1000L;
    /**
     * Lowest accepted socket timeout, in the bean's seconds. setClusterRedirectConfig checks it
     * before converting to milliseconds.
     */
    private static final int socketTimeoutPermit = 10;
    /**
     * Lowest accepted retry count after an error status. It is compared as a plain count, with no
     * unit conversion.
     */
    private static final int maxErrorStatusTryTimePermit = 1;
    /**
     * Lowest accepted block timeout, in the bean's seconds, checked before the value is multiplied
     * into milliseconds.
     */
    private static final int maxBlockTimeoutPermit = 10;


    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each building one.
     */
    public static ConfigService getInstance() {
        if (instance == null) {
            synchronized (ConfigService.class) {
                if (instance == null) {
                    // The stored and returned object is whatever Proxys.getProxy returns for a new
                    // ConfigService, so callers work through that object rather than the bare
                    // instance.
                    instance = Proxys.getProxy(new ConfigService());
                }
            }
        }
        return instance;
    }

    /**
     * 基本参数-参数获取
     *
     * @return BasicParamBean
     * @throws Exception
     */
    public BasicParamBean getBasicParam() throws Exception {
        // Builds a fresh bean from ServerConfig, ServerPreferenceConfig, MigrationContext,
        // CloudCenterConfig and WebSocketConfig on each call. Nothing is cached between calls.
        BasicParamBean basicParamBean = new BasicParamBean();
        basicParamBean.setServerCharSet(ServerConfig.getInstance().getServerCharset());
        basicParamBean.setServletPathName(ServerConfig.getInstance().getServletName());
        basicParamBean.setResourceServerPath(ServerPreferenceConfig.getInstance().getResServerPath());
        basicParamBean.setSupportGzip(ServerPreferenceConfig.getInstance().isSupportGzip());
        basicParamBean.setUseResServer(ServerPreferenceConfig.getInstance().isUseResServer());
        basicParamBean.setTransferred(MigrationContext.getInstance().isAlreadyTransferred());
        basicParamBean.setCloudCenter(CloudCenterConfig.getInstance().isOnline());
        // The first day of week is sent as DayOfWeek.getConf(), and setBasicParam turns it back
        // with DayOfWeek.of, so both sides must use the same value for a round trip to keep the
        // setting.
        basicParamBean.setFirstDayOfWeek(ServerPreferenceConfig.getInstance().getFirstDayOfWeek().getConf());

        basicParamBean.setUsingProxy(WebSocketConfig.getInstance().isUsingProxy());
        basicParamBean.setRequestPort(WebSocketConfig.getInstance().getRequestPorts());
        basicParamBean.setSocketContext(WebSocketConfig.getInstance().getSocketContext());
        // The protocol goes out as its string form, and setBasicParam turns it back with
        // WebSocketProtocol.parse.
        basicParamBean.setProtocol(WebSocketConfig.getInstance().getProtocol().getProtocol());
        basicParamBean.setKeyStore(WebSocketConfig.getInstance().getKeyStore());
        // The real keystore password never goes out. When one is set, the bean gets the mask. When
        // none is set, the field stays unset, so the page can tell whether a password exists.
        if (StringUtils.isNotEmpty(WebSocketConfig.getInstance().getKeyStorePassword())) {
            basicParamBean.setKeyStorePassword("********");
        }
        basicParamBean.setKeyStoreFormat(WebSocketConfig.getInstance().getKeyStoreFormat());
        return basicParamBean;
    }

    /**
     * 基本参数-参数保存
     *
     * @param basic
     * @throws Exception
     */
    public void setBasicParam(final BasicParamBean basic) throws Exception {
        // All writes for this page go in one update, and targets lists the four configuration
        // classes that run writes. A new setting from another configuration class must be added to
        // both.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                ServerConfig.getInstance().setServerCharset(basic.getServerCharSet());
                ServerConfig.getInstance().setServletName(basic.getServletPathName());
                ServerPreferenceConfig.getInstance().setResServerPath(basic.getResourceServerPath());
                ServerPreferenceConfig.getInstance().setSupportGzip(basic.isSupportGzip());
                ServerPreferenceConfig.getInstance().setUseResServer(basic.isUseResServer());
                // Converts the submitted int back into a DayOfWeek. This is the reverse of getConf
                // in getBasicParam.
                ServerPreferenceConfig.getInstance().setFirstDayOfWeek(DayOfWeek.of(basic.getFirstDayOfWeek()));
                CloudCenterConfig.getInstance().setOnline(basic.isCloudCenter());
                // Submits the operation record for the basic-parameter change inside the same run,
                // before the WebSocket fields are written.
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Manage_PlatformModule", "Dec-System_Normal",
                        "Dec-System_Normal_Param", "Dec-Log_Update"));

                WebSocketConfig.getInstance().setUsingProxy(basic.isUsingProxy());
                WebSocketConfig.getInstance().setRequestPorts(basic.getRequestPort());
                WebSocketConfig.getInstance().setSocketContext(basic.getSocketContext());
                // Parses the submitted protocol string back into a WebSocketProtocol, matching the
                // getProtocol string sent by getBasicParam.
                WebSocketConfig.getInstance().setProtocol(WebSocketProtocol.parse(basic.getProtocol()));
                WebSocketConfig.getInstance().setKeyStore(basic.getKeyStore());
                // When isDefaultPassword returns true, the stored keystore password is left as it
                // is, so saving the masked value from getBasicParam does not overwrite it. Any
                // other value is decrypted and stored.
                if (!WebServiceUtils.isDefaultPassword(basic.getKeyStorePassword())) {
                    WebSocketConfig.getInstance().setKeyStorePassword(TransmissionTool.decrypt(basic.getKeyStorePassword()));
                }
                WebSocketConfig.getInstance().setKeyStoreFormat(basic.getKeyStoreFormat());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                // Lists every configuration class written in run. WebSocketConfig is here because
                // the socket and keystore fields share this update with the server settings.
                return new Class[]{
                        ServerConfig.class,
                        CloudCenterConfig.class,
                        ServerPreferenceConfig.class,
                        WebSocketConfig.class
                };
            }
        });
    }

    /**
     * 发件人配置-参数获取
     *
     * @return EmailConfigBean
     * @throws Exception
     */
    public EmailConfigBean getEmailConfig() throws Exception {
        // Copies the mail server settings into a bean. The password is masked, not returned.
        EmailConfigBean emailConfigBean = new EmailConfigBean();
        emailConfigBean.setHost(EmailServerConfig.getInstance().getMailHost());
        emailConfigBean.setPort(EmailServerConfig.getInstance().getPort());
        emailConfigBean.setEncryption(EmailServerConfig.getInstance().getEncryptionMethod());
        // Only a non-empty stored password produces the mask. An empty one leaves the bean's
        // password unset.
        if (StringUtils.isNotEmpty(EmailServerConfig.getInstance().getPassword())) {
            emailConfigBean.setPassword("********");
        }
        emailConfigBean.setUsername(EmailServerConfig.getInstance().getUser());
        emailConfigBean.setToAddress(EmailServerConfig.getInstance().getToEmailAddress());
        emailConfigBean.setFromAddress(EmailServerConfig.getInstance().getFromEmailAddress());
        return emailConfigBean;
    }

    /**
     * 发件人配置-参数保存
     *
     * @param email
     * @throws Exception
     */
    public void setEmailConfig(final EmailConfigBean email) throws Exception {
        // Saves the sender settings in one update that targets only EmailServerConfig.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                EmailServerConfig.getInstance().setMailHost(email.getHost());
                EmailServerConfig.getInstance().setPort(email.getPort());
                // Same password rule as the keystore: a value that isDefaultPassword accepts keeps
                // the stored password, and anything else is decrypted first.
                if (!WebServiceUtils.isDefaultPassword(email.getPassword())) {
                    EmailServerConfig.getInstance().setPassword(TransmissionTool.decrypt(email.getPassword()));
                }
                EmailServerConfig.getInstance().setUser(email.getUsername());
                EmailServerConfig.getInstance().setEncryptionMethod(email.getEncryption());
                EmailServerConfig.getInstance().setFromEmailAddress(email.getFromAddress());
                EmailServerConfig.getInstance().setToEmailAddress(email.getToAddress());
                // Placed after every EmailServerConfig setter in run, so it runs once host, port,
                // credentials, encryption and addresses all hold the submitted values.
                EmailManager.getInstance().resetMailProperties();
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Manage_PlatformModule", "Dec-User_Email",
                        "Dec-Mail_Account", "Dec-Log_Update"));
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                // Only EmailServerConfig is named. EmailManager is reset inside run but is not a
                // target of the update.
                return new Class[]{
                        EmailServerConfig.class
                };
            }
        });
    }

    /**
     * 发件人配置-发送测试邮件
     *
     * @param emailTest
     * @throws Exception
     */
    public void testEmailConnection(EmailConfigBean emailTest, Locale locale) throws Exception {
        //调用频率限制
        DecisionAPICallLimiterUtils.callFreqCheck("testEmailConnectionFreq",
                TimeUnit.SECONDS, APILimitConfig.getInstance().getCallInterval());
        //每日调用上限
        DecisionAPICallLimiterUtils.callMaxCheck("testEmailConnectionMax",
                APILimitConfig.getInstance().getMaxCallCount(), TimeUnit.DAYS, 1L, new NextDayTicketIssuer());

        // Runs only after the per-interval and per-day limiter calls above. The mail manager is a
        // new object built from the submitted bean, so a test can try unsaved settings and nothing
        // here is written to EmailServerConfig.
        EmailManager emailManager = new EmailManager();
        emailManager.setMailHost(emailTest.getHost());
        emailManager.setPort(emailTest.getPort());
        emailManager.setEncryptionMethod(emailTest.getEncryption());
        emailManager.setUser(emailTest.getUsername());
        // If the form still holds the placeholder, the stored password is used, so a user can test
        // with the masked form without typing the password again. Otherwise the submitted value is
        // decrypted.
        if (WebServiceUtils.isDefaultPassword(emailTest.getPassword())) {
            emailManager.setPassword(EmailServerConfig.getInstance().getPassword());
        } else {
            emailManager.setPassword(TransmissionTool.decrypt(emailTest.getPassword()));
        }
        emailManager.setFromEmailAddress(emailTest.getFromAddress());
        // Sends the test message to the bean's to-address, localized by the caller's locale. Any
        // failure from the manager reaches the caller as an exception.
        emailManager.sendTestMail(emailTest.getToAddress(), locale);
    }

    /**
     * 缓存配置-参数获取
     *
     * @return CacheConfigBean
     * @throws Exception
     */
    public CacheConfigBean getCacheConfig() throws Exception {
        // Reads the four shared-dataset cache settings from CacheConfig's db configuration.
        CacheConfigBean bean = new CacheConfigBean();
        bean.setSharingDataSetMax(CacheConfig.getInstance().getDbConfig().getMaxElementsInMemory());
        // The eviction policy goes out as its toString form, and setCacheConfig passes the same
        // string back into CacheConfiguration.
        bean.setCachePrinciple(CacheConfig.getInstance().getDbConfig().getMemoryStoreEvictionPolicy().toString());
        bean.setIdleMax(CacheConfig.getInstance().getDbConfig().getTimeToIdleSeconds());
        bean.setLiveMax(CacheConfig.getInstance().getDbConfig().getTimeToLiveSeconds());
        return bean;
    }

    public boolean getCacheReloadTemplate() throws Exception {
        return CacheConfig.getInstance().isAlwaysReloadTpl();
    }

    /**
     * Flips the always-reload-template flag and records it as an open or close operation depending
     * on the new value.
     */
    public void setCacheReloadTemplate(final boolean reload) throws Exception {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                CacheConfig.getInstance().setAlwaysReloadTpl(reload);
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Manage_PlatformModule", "Dec-System_Cache",
                        "Dec-System-Always_Reload_Template", reload ? "Dec-Log_Open" : "Dec-Log_Close"));
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{
                        CacheConfig.class
                };
            }
        });
    }

    /**
     * 缓存配置-参数保存
     *
     * @param bean
     * @throws Exception
     */
    public void setCacheConfig(final CacheConfigBean bean) throws Exception {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Builds a new CacheConfiguration and replaces the whole db configuration. Only
                // the four fields taken from the bean are set, so any other field holds whatever a
                // new CacheConfiguration starts with, not the previous value.
                CacheConfiguration configuration = new CacheConfiguration();
                configuration.setMaxElementsInMemory(bean.getSharingDataSetMax());
                configuration.setMemoryStoreEvictionPolicy(bean.getCachePrinciple());
                configuration.setTimeToIdleSeconds(bean.getIdleMax());
                configuration.setTimeToLiveSeconds(bean.getLiveMax());
                CacheConfig.getInstance().setDbConfig(configuration);
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Manage_PlatformModule", "Dec-System_Cache",
                        "Dec-System-Cache_Dataset_Share", "Dec-Log_Update"));
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{
                        CacheConfig.class
                };
            }
        });
    }

    /**
     * 防止SQL注入-获取配置
     *
     * @return PSIConfigBean
     */
    public PSIConfigBean getPSIConfig() {
        // Gathers both SQL-injection switches with their selected, custom and unselected word and
        // character lists, all from PreventSqlInjConfig.
        PSIConfigBean psiConfigBean = new PSIConfigBean();
        psiConfigBean.setUseForbidWord(PreventSqlInjConfig.getInstance().isUseForbidWord());
        psiConfigBean.setCustomForbidWord(PreventSqlInjConfig.getInstance().getCustomForbidWords());
        psiConfigBean.setSelectedForbidWord(PreventSqlInjConfig.getInstance().getForbidWords());
        psiConfigBean.setUnselectedForbidWord(PreventSqlInjConfig.getInstance().getUnselectedForbidWords());
        psiConfigBean.setUseEscapeSpecialChar(PreventSqlInjConfig.getInstance().isUseEscapeSpecialChar());
        psiConfigBean.setSelectedSpecialChar(PreventSqlInjConfig.getInstance().getSpecialChars());
        psiConfigBean.setCustomSpecialChar(PreventSqlInjConfig.getInstance().getCustomSpecialChars());
        psiConfigBean.setUnselectedSpecialChar(PreventSqlInjConfig.getInstance().getUnselectedSpecialChars());
        return psiConfigBean;
    }

    /**
     * 防止SQL注入-保存开关和选项
     *
     * @param bean
     */
    public void setPSIConfig(final PSIConfigBean bean) {
        // Saves only the two switches. Keyword and escape-character lists have their own setters
        // below.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // A switch is written, pushed to EscapeSqlHelper and recorded only when it differs
                // from the stored value. Saving unchanged switches writes nothing and records
                // nothing.
                if (PreventSqlInjConfig.getInstance().isUseForbidWord() != bean.isUseForbidWord()) {
                    PreventSqlInjConfig.getInstance().setUseForbidWord(bean.isUseForbidWord());
                    // Besides the stored config, the EscapeSqlHelper singleton gets the new switch
                    // and the stored selected words. The words come from PreventSqlInjConfig, not
                    // from the bean.
                    EscapeSqlHelper.getInstance().setUseForbidWord(bean.isUseForbidWord());
                    EscapeSqlHelper.getInstance().setSelectedForbidWord(PreventSqlInjConfig.getInstance().getForbidWords());
                    MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Security_Manage", "Dec-System_Sql_Injection_Prevention",
                            "Dec-System-Forbid_Keyword", bean.isUseForbidWord() ? "Dec-Log_Open" : "Dec-Log_Close"));
                }
                // Same change-only rule for the escape-special-character switch: it updates the
                // config, EscapeSqlHelper's switch and its selected characters, then records an
                // open or close.
                if (PreventSqlInjConfig.getInstance().isUseEscapeSpecialChar() != bean.isUseEscapeSpecialChar()) {
                    PreventSqlInjConfig.getInstance().setUseEscapeSpecialChar(bean.isUseEscapeSpecialChar());
                    EscapeSqlHelper.getInstance().setUseEscapeSpecialChar(bean.isUseEscapeSpecialChar());
                    EscapeSqlHelper.getInstance().setSelectedSpecialChar(PreventSqlInjConfig.getInstance().getSpecialChars());
                    MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Security_Manage", "Dec-System_Sql_Injection_Prevention",
                            "Dec-System-SqlInj_Escape_String", bean.isUseEscapeSpecialChar() ? "Dec-Log_Open" : "Dec-Log_Close"));
                }
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{
                        PreventSqlInjConfig.class
                };
            }
        });
    }

    /**
     * 防止SQL注入-设置禁用关键字
     *
     * @param psi
     */
    public void setPSIKeyword(final PSIConfigBean psi) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Writes the selected and custom forbidden words to PreventSqlInjConfig only.
                // EscapeSqlHelper is not touched in this method.
                PreventSqlInjConfig.getInstance().setForbidWords(psi.getSelectedForbidWord());
                PreventSqlInjConfig.getInstance().setCustomForbidWords(psi.getCustomForbidWord());
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Security_Manage", "Dec-System_Sql_Injection_Prevention",
                        "Dec-System-Forbidden_Keyword", "Dec-Log_Update"));
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{
                        PreventSqlInjConfig.class
                };
            }
        });
    }

    /**
     * 防止SQL注入-设置转义字符
     *
     * @param psi
     */
    public void setPSIEscapedChars(final PSIConfigBean psi) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Writes the selected and custom special characters to PreventSqlInjConfig only,
                // then records the update. EscapeSqlHelper is not touched here.
                PreventSqlInjConfig.getInstance().setSpecialChars(psi.getSelectedSpecialChar());
                PreventSqlInjConfig.getInstance().setCustomSpecialChars(psi.getCustomSpecialChar());
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Security_Manage", "Dec-System_Sql_Injection_Prevention",
                        "Dec-System_SqlInj_Escape_Char", "Dec-Log_Update"));
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{
                        PreventSqlInjConfig.class
                };
            }
        });
    }

    /**
     * 数据生命周期配置-参数获取
     *
     * @return LifecycleConfigBean
     * @throws Exception
     */
    public LifecycleConfigBean getLifecycleConfig() throws Exception {
        // Wraps the single lifecycle value in a bean.
        LifecycleConfigBean bean = new LifecycleConfigBean();
        bean.setLifeCycle(LifecycleConfig.getInstance().getLifeCycle());
        return bean;
    }

    /**
     * 数据生命周期配置-参数保存
     *
     * @param bean
     * @throws Exception
     */
    public void setLifecycleConfig(final LifecycleConfigBean bean) throws Exception {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Copies the lifecycle value straight through, with no check or operation record.
                LifecycleConfig.getInstance().setLifeCycle(bean.getLifeCycle());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{
                        LifecycleConfig.class
                };
            }
        });
    }

    /**
     * 预警配置-参数获取
     *
     * @return PrewarningConfigBean
     * @throws Exception
     */
    public PrewarningConfigBean getPrewarningConfig() throws Exception {
        // Copies the alert switches and the mail, phone and platform receivers for data alerts.
        PrewarningConfigBean bean = new PrewarningConfigBean();
        bean.setMailReceivers(PrewarningConfig.getInstance().getMailReceivers());
        bean.setMailRemindOpen(PrewarningConfig.getInstance().isMailRemindOpen());
        bean.setMessageRemindOpen(PrewarningConfig.getInstance().isMessageRemindOpen());
        bean.setPlatformMessageReceiver(PrewarningConfig.getInstance().getPlatformMessageReceiver());
        bean.setPhoneNumbers(PrewarningConfig.getInstance().getPhoneNumbers());
        bean.setWarningOpen(PrewarningConfig.getInstance().isWarningOpen());
        bean.setPlatformMessageRemindOpen(PrewarningConfig.getInstance().isPlatformMessageRemindOpen());
        return bean;
    }

    /**
     * 预警配置-参数保存
     *
     * @param bean
     * @throws Exception
     */
    public void setPrewarningConfig(final PrewarningConfigBean bean) throws Exception {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Writes each alert field from the bean unchanged. The seven setters have no order
                // dependency among themselves.
                PrewarningConfig.getInstance().setMailReceivers(bean.getMailReceivers());
                PrewarningConfig.getInstance().setMailRemindOpen(bean.isMailRemindOpen());
                PrewarningConfig.getInstance().setMessageRemindOpen(bean.isMessageRemindOpen());
                PrewarningConfig.getInstance().setPhoneNumbers(bean.getPhoneNumbers());
                PrewarningConfig.getInstance().setPlatformMessageReceiver(bean.getPlatformMessageReceiver());
                PrewarningConfig.getInstance().setPlatformMessageRemindOpen(bean.isPlatformMessageRemindOpen());
                PrewarningConfig.getInstance().setWarningOpen(bean.isWarningOpen());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{
                        PrewarningConfig.class
                };
            }
        });
    }

    /**
     * 数据更新消息配置-参数获取
     *
     * @return DataUpdateMsgBean
     * @throws Exception
     */
    public DataUpdateMsgBean getDataUpdateMsgConfig() throws Exception {
        // Copies the data-update message switches and receivers for platform messages, mail and
        // SMS.
        DataUpdateMsgBean bean = new DataUpdateMsgBean();
        bean.setOpenMsg(DataUpdateMsgConfig.getInstance().isOpenMsg());
        bean.setEmailReceiver(DataUpdateMsgConfig.getInstance().getEmailReceiver());
        bean.setOpenEmail(DataUpdateMsgConfig.getInstance().isOpenEmail());
        bean.setSmsReceiver(DataUpdateMsgConfig.getInstance().getSmsReceiver());
        bean.setOpenSMS(DataUpdateMsgConfig.getInstance().isOpenSMS());
        bean.setPlatformReceiver(DataUpdateMsgConfig.getInstance().getPlatformReceiver());
        bean.setOpenPlatformMsg(DataUpdateMsgConfig.getInstance().isOpenPlatformMsg());
        return bean;
    }

    /**
     * 数据更新消息配置-参数保存
     *
     * @param bean
     * @throws Exception
     */
    public void setDataUpdateMsgConfig(final DataUpdateMsgBean bean) throws Exception {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Writes each data-update message field from the bean with no checks or operation
                // record.
                DataUpdateMsgConfig.getInstance().setOpenMsg(bean.isOpenMsg());
                DataUpdateMsgConfig.getInstance().setEmailReceiver(bean.getEmailReceiver());
                DataUpdateMsgConfig.getInstance().setOpenEmail(bean.isOpenEmail());
                DataUpdateMsgConfig.getInstance().setPlatformReceiver(bean.getPlatformReceiver());
                DataUpdateMsgConfig.getInstance().setOpenPlatformMsg(bean.isOpenPlatformMsg());
                DataUpdateMsgConfig.getInstance().setSmsReceiver(bean.getSmsReceiver());
                DataUpdateMsgConfig.getInstance().setOpenSMS(bean.isOpenSMS());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{
                        DataUpdateMsgConfig.class
                };
            }
        });
    }

    /**
     * 登录配置-参数获取
     *
     * @return LoginConfigBean
     * @throws Exception
     */
    public LoginConfigBean getLoginConfig() throws Exception {
        // Builds the login bean from three sources: FSConfig's LoginConfig, PasswordStrategyConfig
        // and LoginVerificationConfig. setLoginConfig below writes only the LoginConfig fields.
        LoginConfigBean bean = new LoginConfigBean();
        bean.setShowLastLoginedInfo(FSConfig.getInstance().getLoginConfig().getShowLastLoginInfo());
        bean.setSingleLogin(FSConfig.getInstance().getLoginConfig().isSingleLogin());
        bean.setSupportForgetPwd(PasswordStrategyConfig.getInstance().isForgetPassword());
        bean.setSmsVerificationAfterForgetPassword(PasswordStrategyConfig.getInstance().isSmsVerificationAfterForgetPassword());
        bean.setEmailVerificationAfterForgetPassword(PasswordStrategyConfig.getInstance().isEmailVerificationAfterForgetPassword());
        // The single-login mode is sent as an integer through toInteger, and setLoginConfig reads
        // it back through SingleLoginMode.parse.
        bean.setSingleLoginMode(FSConfig.getInstance().getLoginConfig().getSingleLoginMode().toInteger());
        bean.setSmsRemind(LoginVerificationConfig.getInstance().isSmsVerification());
        bean.setEmailRemind(LoginVerificationConfig.getInstance().isEmailVerification());
        bean.setEmailVerificationAfterChangePassword(PasswordStrategyConfig.getInstance().isEmailVerificationAfterChangePassword());
        bean.setSmsVerificationAfterChangePassword(PasswordStrategyConfig.getInstance().isSmsVerificationAfterChangePassword());
        // Milliseconds to minutes by integer division, which drops any remainder. For example,
        // 1,800,000 ms gives 30, and 90,000 ms gives 1.
        bean.setLoginTimeout((int) (FSConfig.getInstance().getLoginConfig().getLoginTimeout() / ONE_MINUTE_MILLISECONDS));
        bean.setSliderVerification(LoginVerificationConfig.getInstance().isSliderVerification());
        return bean;
    }

    /**
     * 登录配置-参数保存
     *
     * @param bean
     * @throws Exception
     */
    public void setLoginConfig(final LoginConfigBean bean) throws Exception {
        // Holds the LoginConfig object from before the update. The object is read for the
        // single-login check and then changed inside run.
        final LoginConfig loginConfig = FSConfig.getInstance().getLoginConfig();
        // True only when single login is being switched from on to off. Stored true with bean
        // false gives true; stored false with bean false, or any case where the bean has it on,
        // gives false.
        boolean closeSingleLogin = bean.isSingleLogin() != loginConfig.isSingleLogin()
                && !bean.isSingleLogin();
        if (closeSingleLogin
                && RegisterService.getInstance().multiLoginNotSupport()) {
            // Thrown before Configurations.update, so a rejected request changes no login setting
            // at all.
            throw new FunctionNotSupportException();
        }

        // WorkerAdaptor takes FSConfig.class as its target, in place of overriding targets as the
        // other setters do.
        Configurations.update(new WorkerAdaptor(FSConfig.class) {
            @Override
            public void run() {
                loginConfig.setSingleLogin(bean.isSingleLogin());
                loginConfig.setShowLastLoginInfo(bean.isShowLastLoginedInfo());
                loginConfig.setSingleLoginMode(SingleLoginMode.parse(bean.getSingleLoginMode()));
                // Minutes to milliseconds: 30 minutes times 60,000 gives 1,800,000 ms. The product
                // is computed as a long because the constant is a long.
                loginConfig.setLoginTimeout(bean.getLoginTimeout() * ONE_MINUTE_MILLISECONDS);
            }
        });
    }

    /**
     * 登录页外观配置-参数获取
     *
     * @return LoginAppearanceConfigBean
     * @throws Exception
     */
    public LoginAppearanceConfigBean getLoginAppearanceConfig() throws Exception {
        // Copies the login appearance fields, including the cookie path from ServerConfig, then
        // lists the login pages that plugins offer.
        LoginAppearanceConfigBean bean = new LoginAppearanceConfigBean();
        bean.setLoginType(AppearanceConfig.getInstance().getLoginType());
        bean.setLoginTitle(AppearanceConfig.getInstance().getLoginTitle());
        bean.setLoginImg(AppearanceConfig.getInstance().isLoginImg());
        bean.setLoginImgId(AppearanceConfig.getInstance().getLoginImgId());
        bean.setLoginUrl(AppearanceConfig.getInstance().getLoginUrl());
        bean.setLoginLogoImgId(AppearanceConfig.getInstance().getLoginLogoImgId());
        bean.setLoginLogoImgName(AppearanceConfig.getInstance().getLoginLogoImgName());
        bean.setLoginColor(AppearanceConfig.getInstance().getLoginColor());
        bean.setCookiePath(ServerConfig.getInstance().getCookiePath());
        bean.setCopyrightInfoDisplay(AppearanceConfig.getInstance().isCopyrightInfoDisplay());

        // Keeps only plugin contexts that register a LoginPageProvider in the ExtraDecision
        // module. Active status is checked in the loop below.
        List<PluginContext> loginPages = PluginManager.getContexts(new PluginFilter() {
            @Override
            public boolean accept(PluginContext context) {
                return context.contain(PluginModule.ExtraDecision, "LoginPageProvider");
            }
        });
        List<LoginPageBean> loginPageBeans = new ArrayList<>();
        String loginPageId = AppearanceConfig.getInstance().getLoginPageId();
        for (PluginContext pluginContext : loginPages) {
            // Inactive plugins are skipped, so their pages are not listed even when one of them is
            // the stored login page.
            if (pluginContext.isActive()) {
                Set<LoginPageProvider> providers = pluginContext.getRuntime().get(PluginModule.ExtraDecision, "LoginPageProvider");
                for (LoginPageProvider loginPageProvider : providers) {
                    LoginPageBean loginPageBean = new LoginPageBean();
                    // Each bean takes its id from the plugin, not the provider, so several
                    // providers in one plugin share an id and all carry the same valid flag.
                    loginPageBean.setId(pluginContext.getID());
                    loginPageBean.setName(loginPageProvider.name());
                    loginPageBean.setText(loginPageProvider.text());
                    loginPageBean.setCover(loginPageProvider.coverPath());
                    // Joins width and height with a multiplication sign, for example 1920 and 1080
                    // give "1920×1080".
                    loginPageBean.setImgSize(loginPageProvider.imgWidth() + "×" + loginPageProvider.imgHeight());
                    loginPageBean.setImgPath(loginPageProvider.imgPath());
                    // Marks the page whose plugin id equals the stored login page id, compared
                    // through ComparatorUtils.equals.
                    loginPageBean.setValid(ComparatorUtils.equals(pluginContext.getID(), loginPageId));
                    loginPageBeans.add(loginPageBean);
                }
            }
        }
        bean.setLoginPages(loginPageBeans);
        bean.setLoginPageId(loginPageId);
        return bean;
    }

    /**
     * 登录页外观配置-参数保存
     *
     * @param bean
     * @throws Exception
     */
    public void setLoginAppearanceConfig(final LoginAppearanceConfigBean bean) throws Exception {
        // The login URL is checked against the link character limits only when it is non-empty. A
        // rejected URL throws before any appearance field is written.
        if (StringUtils.isNotEmpty(bean.getLoginUrl()) && WebServiceUtils.containIllegalChars(CharLimitType.LINK_LIMIT, bean.getLoginUrl())) {
            throw new SpecialCharProhibitException();
        }
        Configurations.update(new Worker() {
            @Override
            public void run() {
                AppearanceConfig.getInstance().setLoginType(bean.getLoginType());
                AppearanceConfig.getInstance().setLoginTitle(bean.getLoginTitle());
                AppearanceConfig.getInstance().setLoginImg(bean.isLoginImg());
                AppearanceConfig.getInstance().setLoginImgId(bean.getLoginImgId());
                AppearanceConfig.getInstance().setLoginUrl(bean.getLoginUrl());
                AppearanceConfig.getInstance().setLoginLogoImgId(bean.getLoginLogoImgId());
                AppearanceConfig.getInstance().setLoginLogoImgName(bean.getLoginLogoImgName());
                AppearanceConfig.getInstance().setLoginColor(bean.getLoginColor());
                // Stores the chosen login page as a plugin id. getLoginAppearanceConfig compares
                // this id with each active plugin's id.
                AppearanceConfig.getInstance().setLoginPageId(bean.getLoginPageId());
                AppearanceConfig.getInstance().setCopyrightInfoDisplay(bean.isCopyrightInfoDisplay());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{
                        AppearanceConfig.class
                };
            }
        });
    }

    /**
     * 个性化主题配置-参数保存
     *
     * @param bean
     */
    public void setCurrentTheme(final ThemeConfigBean bean) {
        // Saves the chosen theme's id, name, cover and text together in one AppearanceConfig
        // update.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                AppearanceConfig.getInstance().setThemeId(bean.getThemeId());
                AppearanceConfig.getInstance().setName(bean.getName());
                AppearanceConfig.getInstance().setCover(bean.getCover());
                AppearanceConfig.getInstance().setText(bean.getText());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{
                        AppearanceConfig.class
                };
            }
        });
    }

    /**
     * 个性化主题配置-参数获取
     *
     * @return List<ThemeConfigBean>
     */
    public List<ThemeConfigBean> getAllThemes() {
        // Lists themes from active plugins that register a ThemeVariousProvider, one bean per
        // provider.
        List<PluginContext> themePlugins = PluginManager.getContexts(new PluginFilter() {
            @Override
            public boolean accept(PluginContext context) {
                return context.contain(PluginModule.ExtraDecision, "ThemeVariousProvider");
            }
        });
        List<ThemeConfigBean> themes = new ArrayList<>();
        String currentActiveThemeId = AppearanceConfig.getInstance().getThemeId();
        for (PluginContext context : themePlugins) {
            if (context.isActive()) {
                Set<ThemeVariousProvider> providers = context.getRuntime().get(PluginModule.ExtraDecision, "ThemeVariousProvider");
                for (ThemeVariousProvider provider : providers) {
                    ThemeConfigBean bean = new ThemeConfigBean();
                    // A theme is active when its plugin id equals the stored theme id. As with
                    // login pages, providers in the same plugin share both the id and the flag.
                    bean.setActive(ComparatorUtils.equals(context.getID(), currentActiveThemeId));
                    bean.setThemeId(context.getID());
                    bean.setName(provider.name());
                    bean.setText(provider.text());
                    bean.setCover(provider.coverPath());
                    themes.add(bean);
                }
            }
        }
        return themes;
    }

    /**
     * 保存风格配置
     *
     * @param bean
     * @throws Exception
     */
    public void setStyleConfig(final StyleConfigBean bean) throws Exception {
        // Writes all ten header and style fields from the bean in one AppearanceConfig update.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                AppearanceConfig.getInstance().setHeadBgMode(bean.getHeadBgMode());
                AppearanceConfig.getInstance().setColorScheme(bean.getColorScheme());
                AppearanceConfig.getInstance().setHeadBgColor(bean.getHeadBgColor());
                AppearanceConfig.getInstance().setCustomColors(bean.getCustomColors());
                AppearanceConfig.getInstance().setPlatformTitle(bean.getPlatformTitle());
                AppearanceConfig.getInstance().setHeaderType(bean.getHeaderType());
                AppearanceConfig.getInstance().setLogoImgId(bean.getLogoImgId());
                AppearanceConfig.getInstance().setLogoImgName(bean.getLogoImgName());
                AppearanceConfig.getInstance().setHeadBgImgId(bean.getHeadBgImgId());
                AppearanceConfig.getInstance().setHeadBgImgName(bean.getHeadBgImgName());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{
                        AppearanceConfig.class
                };
            }
        });
    }

    /**
     * 获取风格配置
     *
     * @return StyleConfigBean
     * @throws Exception
     */
    public StyleConfigBean getStyleConfig() throws Exception {
        // Reads back the same ten style fields that setStyleConfig writes.
        StyleConfigBean bean = new StyleConfigBean();
        bean.setHeadBgMode(AppearanceConfig.getInstance().getHeadBgMode());
        bean.setColorScheme(AppearanceConfig.getInstance().getColorScheme());
        bean.setHeadBgColor(AppearanceConfig.getInstance().getHeadBgColor());
        bean.setCustomColors(AppearanceConfig.getInstance().getCustomColors());
        bean.setPlatformTitle(AppearanceConfig.getInstance().getPlatformTitle());
        bean.setHeaderType(AppearanceConfig.getInstance().getHeaderType());
        bean.setLogoImgId(AppearanceConfig.getInstance().getLogoImgId());
        bean.setHeadBgImgId(AppearanceConfig.getInstance().getHeadBgImgId());
        bean.setLogoImgName(AppearanceConfig.getInstance().getLogoImgName());
        bean.setHeadBgImgName(AppearanceConfig.getInstance().getHeadBgImgName());
        return bean;
    }

    /**
     * 用户数据集配置
     *
     * @param bean
     * @return
     * @throws Exception
     */
    public boolean setUserDataSetConfig(final UserDataSetBean bean) throws Exception {
        // Read before the update starts, so run knows whether a sync encryption entry already
        // exists when it replaces it.
        final Encryption oldEncrypt = EncryptionConfig.getInstance().getEncryption(SyncOperationType.KEY);
        // Returns the boolean from Configurations.update; the other setters discard it.
        return Configurations.update(new Worker() {
            @Override
            public void run() {
                UserDataSetConfig.getInstance().setDataSetName(bean.getDataSetName());
                UserDataSetConfig.getInstance().setDepartmentColumn(bean.getDepartmentColumn());
                UserDataSetConfig.getInstance().setDepartmentIdColumn(bean.getDepartmentIdColumn());
                UserDataSetConfig.getInstance().setEmailColumn(bean.getEmailColumn());
                UserDataSetConfig.getInstance().setMobileColumn(bean.getMobileColumn());
                UserDataSetConfig.getInstance().setPasswordColumn(bean.getPasswordColumn());
                UserDataSetConfig.getInstance().setPostColumn(bean.getPostColumn());
                UserDataSetConfig.getInstance().setPostIdColumn(bean.getPostIdColumn());
                UserDataSetConfig.getInstance().setRate(bean.getRate());
                UserDataSetConfig.getInstance().setRealNameColumn(bean.getRealNameColumn());
                UserDataSetConfig.getInstance().setRoleColumn(bean.getRoleColumn());
                UserDataSetConfig.getInstance().setRoleIdColumn(bean.getRoleIdColumn());
                UserDataSetConfig.getInstance().setUsernameColumn(bean.getUsernameColumn());
                UserDataSetConfig.getInstance().setUserIdColumn(bean.getUserIdColumn());
                UserDataSetConfig.getInstance().setTurnOn(bean.isTurnOn());
                UserDataSetConfig.getInstance().setKeepOtherSourceSameData(bean.isKeepOtherSourceSameData());
                UserDataSetConfig.getInstance().setStrategy(bean.getStrategy());
                UserDataSetConfig.getInstance().setSourceConflictStrategy(bean.getSourceConflictStrategy());
                // A new Encryption object is built from the bean on each save, not changed in
                // place.
                Encryption encryption = new Encryption();
                encryption.setEncryption(bean.getEncryption());
                encryption.setCustomEncrypt(bean.getCustomEncrypt());
                // An existing entry under the sync key is removed before the new one is set. With
                // no previous entry, only the set call runs.
                if (oldEncrypt != null) {
                    EncryptionConfig.getInstance().removeEncryption(SyncOperationType.KEY);
                }
                EncryptionConfig.getInstance().setEncryption(SyncOperationType.KEY, encryption);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                // Both classes written in run are named, so the dataset fields and the sync
                // encryption are saved in the same update.
                return new Class[]{
                        UserDataSetConfig.class,
                        EncryptionConfig.class
                };
            }
        });
    }

    /**
     * 获取用户数据集配置
     *
     * @return UserDataSetBean
     * @throws Exception
     */
    public UserDataSetBean getUserDataSetConfig() throws Exception {
        // Copies every user dataset field. The encryption fields are filled only if an encryption
        // entry exists under the sync key.
        UserDataSetBean bean = new UserDataSetBean();
        bean.setDataSetName(UserDataSetConfig.getInstance().getDataSetName());
        bean.setDepartmentColumn(UserDataSetConfig.getInstance().getDepartmentColumn());
        bean.setDepartmentIdColumn(UserDataSetConfig.getInstance().getDepartmentIdColumn());
        bean.setEmailColumn(UserDataSetConfig.getInstance().getEmailColumn());
        bean.setMobileColumn(UserDataSetConfig.getInstance().getMobileColumn());
        bean.setPasswordColumn(UserDataSetConfig.getInstance().getPasswordColumn());
        bean.setPostColumn(UserDataSetConfig.getInstance().getPostColumn());
        bean.setPostIdColumn(UserDataSetConfig.getInstance().getPostIdColumn());
        bean.setRate(UserDataSetConfig.getInstance().getRate());
        bean.setRealNameColumn(UserDataSetConfig.getInstance().getRealNameColumn());
        bean.setTurnOn(UserDataSetConfig.getInstance().isTurnOn());
        bean.setUsernameColumn(UserDataSetConfig.getInstance().getUsernameColumn());
        bean.setUserIdColumn(UserDataSetConfig.getInstance().getUserIdColumn());
        bean.setRoleColumn(UserDataSetConfig.getInstance().getRoleColumn());
        bean.setRoleIdColumn(UserDataSetConfig.getInstance().getRoleIdColumn());
        bean.setKeepOtherSourceSameData(UserDataSetConfig.getInstance().isKeepOtherSourceSameData());
        bean.setStrategy(UserDataSetConfig.getInstance().getStrategy());
        bean.setSourceConflictStrategy(UserDataSetConfig.getInstance().getSourceConflictStrategy());
        // When no entry exists, the bean's encryption and custom-encrypt fields stay unset rather
        // than getting a default.
        Encryption syncEncrypt = EncryptionConfig.getInstance().getEncryption(SyncOperationType.KEY);
        if (syncEncrypt != null) {
            bean.setEncryption(syncEncrypt.getEncryption());
            bean.setCustomEncrypt(syncEncrypt.getCustomEncrypt());
        }
        return bean;
    }

    /**
     * 集群异常预警配置-参数获取
     *
     * @return ClusterExceptionWarningBean
     * @throws Exception
     */
    public ClusterExceptionWarningBean getClusterExceptionWarningConfig() throws Exception {
        // Copies the cluster exception alert switches and receivers for SMS, mail and platform
        // messages.
        ClusterExceptionWarningBean bean = new ClusterExceptionWarningBean();
        bean.setMessageRemindOpen(ClusterExceptionWarningConfig.getInstance().isMessageRemindOpen());
        bean.setPhoneNumbers(ClusterExceptionWarningConfig.getInstance().getPhoneNumbers());
        bean.setMailRemindOpen(ClusterExceptionWarningConfig.getInstance().isMailRemindOpen());
        bean.setMailReceivers(ClusterExceptionWarningConfig.getInstance().getMailReceivers());
        bean.setPlatformMessageRemindOpen(ClusterExceptionWarningConfig.getInstance().isPlatformMessageRemindOpen());
        bean.setPlatformMessageReceiver(ClusterExceptionWarningConfig.getInstance().getPlatformMessageReceiver());
        return bean;
    }

    /**
     * 集群异常预警配置-参数保存
     *
     * @param bean
     * @throws Exception
     */
    public void setClusterExceptionWarningConfig(final ClusterExceptionWarningBean bean) throws Exception {
        // Writes the six cluster alert fields from the bean in one update, with no checks.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                ClusterExceptionWarningConfig.getInstance().setMailReceivers(bean.getMailReceivers());
                ClusterExceptionWarningConfig.getInstance().setMailRemindOpen(bean.isMailRemindOpen());
                ClusterExceptionWarningConfig.getInstance().setMessageRemindOpen(bean.isMessageRemindOpen());
                ClusterExceptionWarningConfig.getInstance().setPhoneNumbers(bean.getPhoneNumbers());
                ClusterExceptionWarningConfig.getInstance().setPlatformMessageReceiver(bean.getPlatformMessageReceiver());
                ClusterExceptionWarningConfig.getInstance().setPlatformMessageRemindOpen(bean.isPlatformMessageRemindOpen());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{
                        ClusterExceptionWarningConfig.class
                };
            }
        });
    }

    /**
     * 保存自定义封面和图标
     *
     * @param bean
     */
    public void addCustomCoverIcon(final CustomCoverIconBean bean) {
        // Adds each submitted cover and icon to AppearanceConfig. A null list is skipped, so a
        // request may carry only covers or only icons.
        Configurations.update(new WorkerAdaptor(AppearanceConfig.class) {
            @Override
            public void run() {
                if (bean.getCovers() != null) {
                    for (String cover : bean.getCovers()) {
                        AppearanceConfig.getInstance().addCustomEntryCover(cover);
                    }
                }
                if (bean.getIcons() != null) {
                    for (String icon : bean.getIcons()) {
                        AppearanceConfig.getInstance().addCustomEntryIcon(icon);
                    }
                }
            }
        });
    }

    /**
     * 获取自定义封面和图标
     *
     * @return CustomCoverIconBean
     */
    public CustomCoverIconBean getCustomCoverIcon() {
        // Returns the custom covers and icons as stored in AppearanceConfig.
        CustomCoverIconBean bean = new CustomCoverIconBean();
        bean.setCovers(AppearanceConfig.getInstance().getCustomEntryCovers());
        bean.setIcons(AppearanceConfig.getInstance().getCustomEntryIcons());
        return bean;
    }

    /**
     * 删除自定义的封面和图标
     * 将所有相关权限都改回默认封面和图标
     *
     * @param bean
     * @throws Exception
     */
    public void deleteCustomCoverIcon(final CustomCoverIconBean bean) throws Exception {
        // Removes the covers and icons from AppearanceConfig first. The authority entries that use
        // them are reset afterwards, outside this update call.
        Configurations.update(new WorkerAdaptor(AppearanceConfig.class) {
            @Override
            public void run() {
                if (bean.getCovers() != null) {
                    for (String cover : bean.getCovers()) {
                        AppearanceConfig.getInstance().deleteCustomEntryCover(cover);
                    }
                }
                if (bean.getIcons() != null) {
                    for (String icon : bean.getIcons()) {
                        AppearanceConfig.getInstance().deleteCustomEntryIcon(icon);
                    }
                }
            }
        });
        // Authority entries are changed through the authority controller, not through a
        // configuration worker.
        DefaultAuthorityController authorityController = AuthorityContext.getInstance().getAuthorityController();
        if (bean.getCovers() != null) {
            // Finds every authority whose coverId is one of the deleted covers. The HashSet drops
            // duplicate ids from the request before the query is built.
            List<Authority> entries = authorityController.find(
                    QueryFactory.create()
                            .addRestriction(RestrictionFactory.in("coverId", new HashSet<>(bean.getCovers())))
            );

            for (Authority entry : entries) {
                // Clears each matching cover id and saves the entries one at a time. A failure
                // partway leaves the earlier entries already updated.
                entry.setCoverId("");
                authorityController.update(entry);
            }
        }

        if (bean.getIcons() != null) {
            // Same lookup and reset for icons, run only when icons were sent.
            List<Authority> entries = authorityController.find(
                    QueryFactory.create()
                            .addRestriction(RestrictionFactory.in("icon", new HashSet<>(bean.getIcons())))
            );

            for (Authority entry : entries) {
                entry.setIcon("");
                authorityController.update(entry);
            }
        }
    }

    /**
     * 保存redis命名空间
     *
     * @param bean
     * @throws Exception
     */
    public void setRedisNameSpaceConfig(final RedisConfigBean bean) throws Exception {
        // A namespace containing characters outside the Redis namespace limits throws before any
        // write.
        if (WebServiceUtils.containIllegalChars(CharLimitType.REDIS_NAME_SPACE_LIMIT, bean.getNameSpace())) {
            throw new RedisNameSpaceException();
        }
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // The namespace is stored as RedisConfig's table-name prefix, and
                // getRedisNameSpaceConfig reads it back from there.
                RedisConfig.getInstance().setTableNamePrefix(bean.getNameSpace());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{
                        RedisConfig.class
                };
            }
        });
    }

    /**
     * 获取redis命名空间
     *
     * @return RedisConfigBean
     */
    public Object getRedisNameSpaceConfig() {
        // Declared to return Object, but the value is always a RedisConfigBean holding the stored
        // prefix.
        RedisConfigBean bean = new RedisConfigBean();
        bean.setNameSpace(RedisConfig.getInstance().getTableNamePrefix());
        return bean;
    }

    /**
     * 设置集群转发配置
     *
     * @param bean
     * @throws Exception
     */
    public void setClusterRedirectConfig(ClusterRedirectConfigBean bean) throws Exception {
        // Any value below its bound rejects the whole request before writing. For example, a
        // socket timeout of 5 seconds fails, while 10 seconds, 1 retry and 10 seconds all pass.
        if (bean.getSocketTimeout() < socketTimeoutPermit || bean.getMaxErrorStatusTryTime() < maxErrorStatusTryTimePermit || bean.getMaxBlockTimeout() < maxBlockTimeoutPermit) {
            throw new ClusterRedirectParametersException();
        }
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Seconds to milliseconds: 15 seconds becomes 15,000. The product is a long and is
                // narrowed to int for this setter.
                ClusterRedirectConfig.getInstance().setSocketTimeout((int) (bean.getSocketTimeout() * ONE_SECOND_MILLISECONDS));
                ClusterRedirectConfig.getInstance().setMaxErrorStatusTryTime(bean.getMaxErrorStatusTryTime());
                // The block timeout is stored as a long, with no narrowing, for example 20 seconds
                // becomes 20,000 ms.
                ClusterRedirectConfig.getInstance().setMaxBlockTimeOut(bean.getMaxBlockTimeout() * ONE_SECOND_MILLISECONDS);
            }

            // Declares a narrower return type than the other workers, since ClusterRedirectConfig
            // is the only target.
            @Override
            public Class<? extends ClusterRedirectConfig>[] targets() {
                return new Class[]{
                        ClusterRedirectConfig.class
                };
            }
        });
    }

    /**
     * 获取集群转发配置信息
     *
     * @return ClusterRedirectConfigBean
     */
    public Object getClusterRedirectConfig() {
        ClusterRedirectConfigBean bean = new ClusterRedirectConfigBean();
        // Milliseconds back to seconds by integer division, which drops any remainder. For
        // example, 15,500 ms gives 15.
        bean.setSocketTimeout((int) (ClusterRedirectConfig.getInstance().getSocketTimeout() / ONE_SECOND_MILLISECONDS));
        bean.setMaxErrorStatusTryTime(ClusterRedirectConfig.getInstance().getMaxErrorStatusTryTime());
        bean.setMaxBlockTimeout((int) (ClusterRedirectConfig.getInstance().getMaxBlockTimeOut() / ONE_SECOND_MILLISECONDS));
        return bean;
    }
}
