/*
 * Wires the decision web service into the module lifecycle. start() fills many static registries
 * (visit detectors, captcha senders, user sources, backup modules, privilege processors,
 * timeout-session tips, request checkers and more), opens the system and mobile database contexts,
 * and starts timers and monitors. It also subscribes listeners to login, logout, kick-out,
 * message, init and cache-refresh events, and stop() resets the registries and stops the timers
 * and monitor. prepare() contributes data through addMutable: metric record classes, database
 * entity classes, Socket.IO event, connect and disconnect handlers, Spring scan packages and
 * cluster tickets. The Socket.IO connect handler checks the handshake's username and token against
 * the "login" state hub before recording the socket session in the "fine_web_socket_service" hub,
 * and the disconnect handler removes that record and closes the connections the socket opened.
 */
package com.fr.decision.webservice;

import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.config.Configuration;
import com.fr.config.UrlTokenLimiterConfig;
import com.fr.config.WmsLayerUrlLimiterConfig;
import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.api.registry.VisitDetectorRegistry;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.cache.DecisionCacheProxy;
import com.fr.decision.cache.DecisionCacheRefreshEvent;
import com.fr.decision.cache.DecisionCacheRefreshInfo;
import com.fr.decision.cache.DecisionLoadingCache;
import com.fr.decision.config.Encryption;
import com.fr.decision.config.EncryptionConfig;
import com.fr.decision.config.IntelliReleaseConfig;
import com.fr.decision.db.DecisionDBEntityKey;
import com.fr.decision.fun.DecisionInitEventProvider;
import com.fr.decision.fun.LogInOutEventProvider;
import com.fr.decision.fun.MessageEventProvider;
import com.fr.decision.migration.manager.finedb.FineDBTransferManager;
import com.fr.decision.mobile.MobileContext;
import com.fr.decision.mobile.entity.MobileDeviceEntity;
import com.fr.decision.record.LockMessage;
import com.fr.decision.record.LoginMessage;
import com.fr.decision.record.LogoutMessage;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.security.entity.BlockIpEntity;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.entity.BackupNodeEntity;
import com.fr.decision.system.entity.FavoriteEntryEntity;
import com.fr.decision.system.entity.InternationalEntity;
import com.fr.decision.system.entity.LoginDetailInfoEntity;
import com.fr.decision.system.entity.LoginLockEntity;
import com.fr.decision.system.entity.message.MessageEntity;
import com.fr.decision.system.entity.message.MobileMessageEntity;
import com.fr.decision.system.entity.message.SystemMessageEntity;
import com.fr.decision.system.message.MessageTableRelation;
import com.fr.decision.system.monitor.EstimateMonitor;
import com.fr.decision.system.monitor.MemoryAlarm;
import com.fr.decision.system.monitor.controller.FineSystemMonitorController;
import com.fr.decision.system.monitor.gc.type.GcTypeFactory;
import com.fr.decision.system.monitor.gc.type.MajorGc;
import com.fr.decision.system.monitor.gc.type.MinorGc;
import com.fr.decision.system.session.RemoveTimeoutSessionJob;
import com.fr.decision.system.session.TimeoutAdminDeleteSessionException;
import com.fr.decision.system.session.TimeoutDefaultSessionException;
import com.fr.decision.system.session.TimeoutIntelliSessionException;
import com.fr.decision.system.session.TimeoutLifecycleSessionException;
import com.fr.decision.system.session.TimeoutSessionInfoReminderImpl;
import com.fr.decision.system.session.TimeoutSessionTipsProvider;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.bean.authentication.LoginResponseInfoBean;
import com.fr.decision.webservice.bean.config.RefreshTokenBean;
import com.fr.decision.webservice.bean.data.transfer.builder.TransferDataFactory;
import com.fr.decision.webservice.bean.data.transfer.builder.TransferInternalDataBuilders;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.TransferDirectoryDataBuilder;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.TransferHomepageDataBuilder;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.TransferInternalDataFactory;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.TransferLinkDataBuilder;
import com.fr.decision.webservice.bean.entry.builder.DirectoryBuilder;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.bean.entry.builder.FileBuilder;
import com.fr.decision.webservice.bean.entry.builder.HomePageBuilder;
import com.fr.decision.webservice.bean.entry.builder.LinkBuilder;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.exception.login.LoginInfoNotAvailableException;
import com.fr.decision.webservice.impl.captcha.CaptchaEmailSender;
import com.fr.decision.webservice.impl.captcha.CaptchaSMSSender;
import com.fr.decision.webservice.impl.captcha.CaptchaSender;
import com.fr.decision.webservice.impl.privilege.CustomRolePrivilegeProcessor;
import com.fr.decision.webservice.impl.privilege.DepartmentPostPrivilegeProcessor;
import com.fr.decision.webservice.impl.privilege.PostPrivilegeProcessor;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.impl.privilege.UserPrivilegeProcessor;
import com.fr.decision.webservice.impl.privilege.external.ConnectionAuthPrivilegeType;
import com.fr.decision.webservice.impl.privilege.external.CustomRoleGradeAuthPrivilegeType;
import com.fr.decision.webservice.impl.privilege.external.DepRoleGradeAuthPrivilegeType;
import com.fr.decision.webservice.impl.privilege.internal.DecisionManagePrivilegeType;
import com.fr.decision.webservice.impl.privilege.internal.EntryPrivilegeType;
import com.fr.decision.webservice.impl.privilege.internal.HomePagePrivilegeType;
import com.fr.decision.webservice.impl.template.DigitalSignTemplateAuthType;
import com.fr.decision.webservice.impl.template.PasswordTemplateAuthType;
import com.fr.decision.webservice.impl.template.RolePrivilegeTemplateAuthType;
import com.fr.decision.webservice.impl.template.TemplateAuthType;
import com.fr.decision.webservice.impl.user.type.DecisionUserProductType;
import com.fr.decision.webservice.impl.user.type.DefaultUserProductType;
import com.fr.decision.webservice.impl.user.type.MobileUserProductType;
import com.fr.decision.webservice.impl.user.type.UserProductType;
import com.fr.decision.webservice.impl.user.type.builder.DefaultUserProductTypeBuilder;
import com.fr.decision.webservice.impl.user.type.builder.UserProductTypeBuilder;
import com.fr.decision.webservice.interceptor.URLRateLimiterInterceptor;
import com.fr.decision.webservice.interceptor.detector.impl.AppearanceConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.AuthorityConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.ConnectionConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.EntryConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.IntelligentOperationConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.MapEditVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.MobileConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.PluginManagerVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.RegisterConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.SecurityConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.ServerConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.UserConfigVisitDetector;
import com.fr.decision.webservice.interceptor.handler.DecisionEntryHyperlinkChecker;
import com.fr.decision.webservice.interceptor.handler.DecisionRequestChecker;
import com.fr.decision.webservice.interceptor.handler.PreHandlerFactory;
import com.fr.decision.webservice.interceptor.handler.redirect.NonRedirectAction;
import com.fr.decision.webservice.interceptor.handler.redirect.RedirectAction;
import com.fr.decision.webservice.login.LogInOutResultInfo;
import com.fr.decision.webservice.utils.DecisionStatusService;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.utils.user.source.ManualUserType;
import com.fr.decision.webservice.utils.user.source.SyncUserType;
import com.fr.decision.webservice.v10.backup.module.BaseModuleBackup;
import com.fr.decision.webservice.v10.backup.module.ConfigBackup;
import com.fr.decision.webservice.v10.backup.module.JarBackup;
import com.fr.decision.webservice.v10.backup.module.JarBackupCluster;
import com.fr.decision.webservice.v10.backup.module.PluginsBackup;
import com.fr.decision.webservice.v10.datasource.connection.ConnectionService;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.ConnectionPluginProcessor;
import com.fr.decision.webservice.v10.datasource.dataset.processor.impl.DataSetProcessorFactory;
import com.fr.decision.webservice.v10.entry.delete.BaseEntryDelete;
import com.fr.decision.webservice.v10.entry.delete.DirectoryEntryDelete;
import com.fr.decision.webservice.v10.entry.delete.NormalEntryDelete;
import com.fr.decision.webservice.v10.entry.search.BaseEntrySearchType;
import com.fr.decision.webservice.v10.entry.search.EntrySearchType;
import com.fr.decision.webservice.v10.entry.search.FavoriteNodeSearchType;
import com.fr.decision.webservice.v10.log.LogService;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.login.controller.FineLoginController;
import com.fr.decision.webservice.v10.login.event.DecisionInitEvent;
import com.fr.decision.webservice.v10.login.event.LogInOutEvent;
import com.fr.decision.webservice.v10.login.kickout.KickOutConfig;
import com.fr.decision.webservice.v10.login.kickout.KickOutUserEvent;
import com.fr.decision.webservice.v10.login.slider.SliderVerificationService;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.message.event.MessageEvent;
import com.fr.decision.webservice.v10.mobile.MobileService;
import com.fr.decision.webservice.v10.plugin.helper.category.impl.PluginResourceLoader;
import com.fr.decision.webservice.v10.plugin.helper.category.impl.UpmResourceLoader;
import com.fr.decision.webservice.v10.update.UpdatePushService;
import com.fr.decision.webservice.v10.user.UserDetailInfoHandler;
import com.fr.decision.websocket.AuthenticListener;
import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.scene.MetricKey;
import com.fr.intelligence.IntelligenceRuntimeException;
import com.fr.license.function.VT4FR;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.module.StableKey;
import com.fr.module.extension.Prepare;
import com.fr.plugin.PluginStoreConstants;
import com.fr.security.SecurityConfig;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.DBProvider;
import com.fr.stable.db.context.ContextOption;
import com.fr.stable.fun.MemoryAlarmProcessor;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.WebContextProvider;
import com.fr.startup.ServerStartupKey;
import com.fr.store.Converter;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.socketio.AckRequest;
import com.fr.third.socketio.SocketIOClient;
import com.fr.third.socketio.listener.ConnectListener;
import com.fr.third.socketio.listener.DataListener;
import com.fr.third.socketio.listener.DisconnectListener;
import com.fr.third.socketio.listener.MultiTypeEventListener;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;
import com.fr.web.Browser;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.session.TimeoutSessionInfoProvider;
import com.fr.web.session.TimeoutSessionType;
import com.fr.web.socketio.ConnectHolder;
import com.fr.web.socketio.ConnectKey;
import com.fr.web.socketio.DisconnectHolder;
import com.fr.web.socketio.DisconnectKey;
import com.fr.web.socketio.EventHolder;
import com.fr.web.socketio.EventKey;
import com.fr.web.socketio.MultiTypeEventHolder;
import com.fr.web.socketio.MultiTypeEventKey;
import com.fr.web.utils.UserInfoHandleFactory;
import com.fr.web.utils.WebUtils;

import io.netty.handler.codec.http.HttpHeaderNames;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implements Prepare as well as Activator, so besides start and stop it supplies prepare(). The
 * class declares no fields; the state it sets up is held by the static registries and singletons
 * it calls.
 */
public class WebServiceActivator extends Activator implements Prepare {


	/**
	 * Runs every setup step in a fixed sequence on the calling thread. Only initSystemContext,
	 * initMobileContext, initServiceTimer and the job start inside registerTimeoutSession catch
	 * their own exceptions. A failure in any other step propagates out of start and skips the
	 * steps after it.
	 */
	@Override
	public void start() {
		checkDefaultData();
		registerModulePrivilege();
		initMonitor();
		initSystemContext();
		initMobileContext();
		initServiceTimer();
		registerCaptchaSender();
		registerUserProductType();
		registerUserSource();
		registerBackupModule();
		registerEntryDelete();
		registerEntrySearchType();
		registerEntryBeanBuilders();
		registerUserInfoHandler();
		kickOutUser();
		registerTemplateAuthType();
		registerRolePrivilegeProcessor();
		registerInternalPrivilegeType();
		registerExternalPrivilegeType();
		registerEntityTypes();
		registerTimeoutSession();
		registerTransferDataBuilders();
		registerLoginEvent();
		registerLogoutEvent();
		registerMessageEvent();
		registerGcEvent();
		registerBeforeInitEvent();
		registerURLLimit();
		clearSyncUserStatus();
		initFrontSeed();
		registerDecisionCacheRefreshEvent();
		registerRequestCheckers();
		registerMobileFunctionPoints();
		registerDataSourceProcessors();
	}

	/**
	 * Registers a UserDetailInfoHandler with the static UserInfoHandleFactory.
	 */
	private void registerUserInfoHandler() {
		UserInfoHandleFactory.registerUserInfoHandler(new UserDetailInfoHandler());
	}

	/**
	 * Undoes the static registrations and background work set up by start: registries are reset,
	 * the slider timer and the timeout-session job are cleared, and the estimate monitor is
	 * stopped.
	 */
	@Override
	public void stop() {
		VisitDetectorRegistry.reset();
		CaptchaSender.reset();
		SystemContext.reset();
		MobileContext.reset();
		UserProductType.reset();
		UserSourceFactory.reset();
		BaseModuleBackup.reset();
		BaseEntryDelete.reset();
		BaseEntrySearchType.reset();
		EntryBeanBuilders.reset();
		TemplateAuthType.reset();
		RoleTypePrivilegeProcessFactory.reset();
		SliderVerificationService.getInstance().resetTimer();
		// Passing null detaches the reminder installed by registerTimeoutSession.
		TimeoutSessionInfoProvider.setTimeoutSessionInfoReminder(null);
		TimeoutSessionTipsProvider.reset();
		GcTypeFactory.reset();
		RemoveTimeoutSessionJob.clear();
		TransferDataFactory.reset();
		PreHandlerFactory.reset();
		// Stops the monitor started at the end of initMonitor.
		EstimateMonitor.getInstance().stopMonitor();
		MobileService.getInstance().resetFunctionPointList();
	}

	/**
	 * Seeds the encryption configuration only when getEncryptionMap() is empty, storing a new
	 * default Encryption under ManualOperationType.KEY. The write goes through
	 * Configurations.update with a Worker whose targets() names EncryptionConfig. A map that
	 * already has any entry, even without the manual key, is left as it is.
	 */
	private void checkDefaultData() {
		Map<OperationType, Encryption> map = EncryptionConfig.getInstance().getEncryptionMap();
		if (map.isEmpty()) {
			Configurations.update(new Worker() {
				@Override
				public void run() {
					EncryptionConfig.getInstance().setEncryption(ManualOperationType.KEY, new Encryption());
				}

				@Override
				public Class<? extends Configuration>[] targets() {
					return new Class[]{EncryptionConfig.class};
				}
			});
		}
	}

	private void registerEntryBeanBuilders() {
		//目录
		EntryBeanBuilders.register(new DirectoryBuilder());
		//首页
		EntryBeanBuilders.register(new HomePageBuilder());
		//链接
		EntryBeanBuilders.register(new LinkBuilder());
		//文件
		EntryBeanBuilders.register(new FileBuilder());
	}

	/**
	 * Registers twelve visit detector constants, one per management area (authority, server,
	 * appearance, register, user, entry, connection, intelligent operation, mobile, security,
	 * plugin, map edit). stop() clears them all through VisitDetectorRegistry.reset().
	 */
	private void registerModulePrivilege() {
		VisitDetectorRegistry.register(AuthorityConfigVisitDetector.AUTHORITY_CONFIG);
		VisitDetectorRegistry.register(ServerConfigVisitDetector.SYSTEM_CONFIG);
		VisitDetectorRegistry.register(AppearanceConfigVisitDetector.APPEARANCE_CONFIG);
		VisitDetectorRegistry.register(RegisterConfigVisitDetector.REGISTER_CONFIG);
		VisitDetectorRegistry.register(UserConfigVisitDetector.USER_CONFIG);
		VisitDetectorRegistry.register(EntryConfigVisitDetector.ENTRY_CONFIG);
		VisitDetectorRegistry.register(ConnectionConfigVisitDetector.CONNECTION);
		VisitDetectorRegistry.register(IntelligentOperationConfigVisitDetector.INTELLIGENT);
		VisitDetectorRegistry.register(MobileConfigVisitDetector.MOBILE_CONFIG);
		VisitDetectorRegistry.register(SecurityConfigVisitDetector.SECURITY_MANAGE);
		VisitDetectorRegistry.register(PluginManagerVisitDetector.PLUGIN_MANAGE);
		VisitDetectorRegistry.register(MapEditVisitDetector.MAP_EDIT);
	}

	/**
	 * Chooses the object registered under the marker "MemoryAlarmProcessor" once at start, from
	 * IntelliReleaseConfig: the MemoryAlarm singleton when the alarm is on, otherwise
	 * MemoryAlarmProcessor.EMPTY. Something is registered under the marker either way. Changing
	 * the setting later does not re-run this choice here. The estimate monitor is started whatever
	 * the flag says.
	 */
	private void initMonitor() {
		if (IntelliReleaseConfig.getInstance().isMemoryAlarmOpen()) {
			StableFactory.registerMarkedObject("MemoryAlarmProcessor", MemoryAlarm.getInstance());
		} else {
			StableFactory.registerMarkedObject("MemoryAlarmProcessor", MemoryAlarmProcessor.EMPTY);
		}
		EstimateMonitor.getInstance().startMonitor();
	}

	/**
	 * Initialises SystemContext with the DBContext singleton found through leftFindSingleton; the
	 * anonymous ContextOption just hands that context back as the DBProvider. The message table
	 * relation is registered with FineDBTransferManager only if init returns normally, because
	 * both calls share one try block. Any exception is logged and start continues.
	 */
	private void initSystemContext() {
		final DBContext context = this.leftFindSingleton(DBContext.class);
		try {
			SystemContext.getInstance().init(new ContextOption() {
				public DBProvider getDBProvider() {
					return context;
				}
			});
            FineDBTransferManager.registerTableRelation(MessageTableRelation.getInstance());
		} catch (Exception e) {
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
		}
	}

	/**
	 * Same pattern as initSystemContext for MobileContext, without the table-relation
	 * registration; a failure is logged and does not halt start.
	 */
	private void initMobileContext() {
		final DBContext context = this.leftFindSingleton(DBContext.class);
		try {
			MobileContext.getInstance().init(new ContextOption() {
				public DBProvider getDBProvider() {
					return context;
				}
			});
		} catch (Exception e) {
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
		}
	}


	/**
	 * Registers the SMS and email captcha senders in CaptchaSender's static registry, which stop
	 * clears with reset().
	 */
	private void registerCaptchaSender() {
		CaptchaSender.registerCaptchaSenders(new CaptchaSMSSender());
		CaptchaSender.registerCaptchaSenders(new CaptchaEmailSender());
	}

	/**
	 * Registers the manual and sync user source keys with UserSourceFactory.
	 */
	private void registerUserSource() {
		UserSourceFactory.registerUserSource(ManualUserType.KEY);
		UserSourceFactory.registerUserSource(SyncUserType.KEY);
	}

	/**
	 * Registers three user product type keys (default, decision, mobile) and the default product
	 * type builder.
	 */
	private void registerUserProductType() {
		UserProductType.registerUserProductType(DefaultUserProductType.KEY);
		UserProductType.registerUserProductType(DecisionUserProductType.KEY);
		UserProductType.registerUserProductType(MobileUserProductType.KEY);
		UserProductTypeBuilder.register(new DefaultUserProductTypeBuilder());
	}
	
	/**
	 * Adds four backup modules to BaseModuleBackup: configuration, jars, clustered jars and
	 * plugins.
	 */
	private void registerBackupModule(){
		BaseModuleBackup.register(new ConfigBackup());
		BaseModuleBackup.register(new JarBackup());
		BaseModuleBackup.register(new JarBackupCluster());
		BaseModuleBackup.register(new PluginsBackup());
	}

	/**
	 * Registers the normal and directory entry deletion strategies with BaseEntryDelete.
	 */
	private void registerEntryDelete(){
		BaseEntryDelete.registerEntryDelete(new NormalEntryDelete());
		BaseEntryDelete.registerEntryDelete(new DirectoryEntryDelete());
	}

	/**
	 * Registers the plain entry search and the favourite-node search with BaseEntrySearchType.
	 */
	private void registerEntrySearchType(){
		BaseEntrySearchType.registerEntrySearchType(new EntrySearchType());
		BaseEntrySearchType.registerEntrySearchType(new FavoriteNodeSearchType());
	}

	/**
	 * Registers the password, role-privilege and digital-signature template authentication types
	 * by their TYPE constants.
	 */
	private void registerTemplateAuthType(){
		TemplateAuthType.registerTemplateAuthType(PasswordTemplateAuthType.TYPE);
		TemplateAuthType.registerTemplateAuthType(RolePrivilegeTemplateAuthType.TYPE);
		TemplateAuthType.registerTemplateAuthType(DigitalSignTemplateAuthType.TYPE);
	}

	/**
	 * Registers the four role-type privilege processors: department post, custom role, user and
	 * post.
	 */
	private void registerRolePrivilegeProcessor(){
		RoleTypePrivilegeProcessFactory.registerProcessor(new DepartmentPostPrivilegeProcessor());
		RoleTypePrivilegeProcessFactory.registerProcessor(new CustomRolePrivilegeProcessor());
		RoleTypePrivilegeProcessFactory.registerProcessor(new UserPrivilegeProcessor());
		RoleTypePrivilegeProcessFactory.registerProcessor(new PostPrivilegeProcessor());
	}

	/**
	 * Registers the entry, home page and decision-manage internal privilege types.
	 */
	private void registerInternalPrivilegeType(){
		RoleTypePrivilegeProcessFactory.registerInternalPrivilegeType(new EntryPrivilegeType());
		RoleTypePrivilegeProcessFactory.registerInternalPrivilegeType(new HomePagePrivilegeType());
		RoleTypePrivilegeProcessFactory.registerInternalPrivilegeType(new DecisionManagePrivilegeType());
	}

	/**
	 * Registers the external privilege types by KEY: custom role grade, department role grade and
	 * connection.
	 */
	private void registerExternalPrivilegeType(){
		RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(CustomRoleGradeAuthPrivilegeType.KEY);
		RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(DepRoleGradeAuthPrivilegeType.KEY);
		RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(ConnectionAuthPrivilegeType.KEY);
	}

	/**
	 * Registers the entity type codes 3 and 5 as entry entity types with
	 * RoleTypePrivilegeProcessFactory.
	 */
	private void registerEntityTypes(){
		RoleTypePrivilegeProcessFactory.registerEntryEntityTypes(3);
		RoleTypePrivilegeProcessFactory.registerEntryEntityTypes(5);
	}

	/**
	 * Installs the reminder used by TimeoutSessionInfoProvider and maps each TimeoutSessionType
	 * (default, admin delete, intelli release, lifecycle end) to its tips exception. Only then
	 * does it start the job that removes timed-out sessions. If the job fails to start, the
	 * failure is logged with a prefix and start goes on; the reminder and tips stay registered.
	 */
	private void registerTimeoutSession(){
		TimeoutSessionInfoProvider.setTimeoutSessionInfoReminder(new TimeoutSessionInfoReminderImpl());
		TimeoutSessionTipsProvider.register(TimeoutSessionType.DEFAULT, new TimeoutDefaultSessionException());
		TimeoutSessionTipsProvider.register(TimeoutSessionType.ADMIN_DELETE, new TimeoutAdminDeleteSessionException());
		TimeoutSessionTipsProvider.register(TimeoutSessionType.INTELLI_RELEASE, new TimeoutIntelliSessionException());
		TimeoutSessionTipsProvider.register(TimeoutSessionType.LIFECYCLE_END, new TimeoutLifecycleSessionException());
		try {
			RemoveTimeoutSessionJob.start();
		} catch (Exception e) {
			FineLoggerFactory.getLogger().error("Remove timeout session job start failed " + e.getMessage(), e);
		}
	}

	/**
	 * Registers the minor and major GC types with GcTypeFactory; no listener is attached here.
	 */
	private void registerGcEvent() {
		GcTypeFactory.registerGcType(new MinorGc());
		GcTypeFactory.registerGcType(new MajorGc());
	}

	/**
	 * TransferDataFactory receives the internal-data builder set, while the link, home page and
	 * directory builders go into TransferInternalDataFactory.
	 */
	private void registerTransferDataBuilders(){
		TransferDataFactory.register(new TransferInternalDataBuilders());
		TransferInternalDataFactory.register(new TransferLinkDataBuilder());
		TransferInternalDataFactory.register(new TransferHomepageDataBuilder());
		TransferInternalDataFactory.register(new TransferDirectoryDataBuilder());
	}

	/**
	 * Starts three scheduled services in order: the slider verification timer, the log job with
	 * the current log configuration, and the update push job. They share one try block, so an
	 * exception from an earlier call skips the later ones. The exception is logged and start goes
	 * on.
	 */
	private void initServiceTimer() {
		try {
			SliderVerificationService.getInstance().initTimer();
			LogService.getInstance().initLogJob(LogService.getInstance().getLogConfig());
			UpdatePushService.getInstance().initPushJob();
		} catch (Exception ex) {
			FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
		}
	}

	/**
	 * Declares this module's contributions by key through addMutable instead of acting on them.
	 * The handlers built here run later, when the Socket.IO server dispatches events, connections
	 * and disconnections to them.
	 */
	@Override
	public void prepare() {
		// Record message classes (operate, login, lock, logout) contributed under MetricKey.
		this.addMutable(MetricKey.KEY, new Class[]{
				OperateMessage.class,
				LoginMessage.class,
				LockMessage.class,
				LogoutMessage.class
		});
		// Ten entity classes contributed under DecisionDBEntityKey, covering backup nodes,
		// messages, login details and locks, favourites, blocked IPs, mobile devices and
		// international entries.
		this.addMutable(DecisionDBEntityKey.Key, new Class[]{
				BackupNodeEntity.class,
				MessageEntity.class,
				SystemMessageEntity.class,
				MobileMessageEntity.class,
				LoginDetailInfoEntity.class,
				FavoriteEntryEntity.class,
				BlockIpEntity.class,
				LoginLockEntity.class,
				MobileDeviceEntity.class,
				InternationalEntity.class});
		// The refreshToken event is registered as a plain EventHolder, not through
		// registerWsEventWithAuthority.
		this.addMutable(EventKey.KEY, new EventHolder[]{
				EventHolder.build("refreshToken", RefreshTokenBean.class, new DataListener<RefreshTokenBean>() {
					@Override
					public void onData(SocketIOClient client, RefreshTokenBean data, AckRequest ackSender) throws Exception {
						// An empty old token is acknowledged with an empty map, and LoginService
						// is not called. Otherwise the ack carries whatever refreshToken returns
						// for the old token, the requested timeout and the calling client.
						if (StringUtils.isEmpty(data.getOldToken())) {
							ackSender.sendAckData(new Object[]{new HashMap<>()});
						} else {
							ackSender.sendAckData(new Object[]{
									LoginService.getInstance().refreshToken(data.getOldToken(), data.getTokenTimeOut(), client)});
						}
					}
				})
		});
		// cpuInfo and memoryInfo are bound to AuthenticListener instances built with
		// "decision-management-maintenance". Each acknowledges with Response.ok wrapping the
		// monitor controller's real-time data for the string parameter.
		registerWsEventWithAuthority("cpuInfo", String.class, new AuthenticListener<String>("decision-management-maintenance") {
			@Override
			public void onEvent(SocketIOClient socketIOClient, String param, AckRequest ackRequest) throws Exception {
				ackRequest.sendAckData(new Object[]{Response.ok(FineSystemMonitorController.getInstance().getRealTimeCPUInfo(param))});
			}
		});
		registerWsEventWithAuthority("memoryInfo", String.class, new AuthenticListener<String>("decision-management-maintenance") {
			@Override
			public void onEvent(SocketIOClient socketIOClient, String param, AckRequest ackRequest) throws Exception {
				ackRequest.sendAckData(new Object[]{Response.ok(FineSystemMonitorController.getInstance().getRealTimeMemoryInfo(param))});
			}
		});
		// Opens a data connection for the handshake's username with the Base64-decoded payload. It
		// is keyed by this socket's session id, so the disconnect handler and
		// shutdownConnectionStatus can later close it by that id.
		registerWsEventWithAuthority("getConnectionStatus", String.class, new AuthenticListener<String>("decision-management-connection") {
			@Override
			public void onEvent(SocketIOClient socketIOClient, String data, AckRequest ackRequest) throws Exception {
				String userName = socketIOClient.getHandshakeData().getSingleUrlParam("username");
				try {
					ConnectionService.getInstance().openConnection(userName, WebServiceUtils.getBase64DecodeStr(data), socketIOClient.getSessionId().toString());
				} catch (IntelligenceRuntimeException e) {
					ackRequest.sendAckData(new Object[]{Response.error(e.errorCode(), e.getMessage())});
					return;
				}
				ackRequest.sendAckData(new Object[]{Response.success()});
			}

		});

		// Closes the connections held for this socket's session id; no acknowledgement is sent
		// back.
		registerWsEventWithAuthority("shutdownConnectionStatus", String.class, new AuthenticListener<String>("decision-management-connection") {
			@Override
			public void onEvent(SocketIOClient socketIOClient, String data, AckRequest ackRequest) throws Exception {
				ConnectionService.getInstance().shutdownConnectionByClient(socketIOClient.getSessionId().toString());
			}
		});

		// Handshake checks run in a fixed order. URL parameter names are screened for '$', the
		// token may be filled from the Cookie header, username and token are screened for SQL
		// characters, and the token is matched against the login state. The two special-character
		// checks throw without disconnecting, while an illegal token disconnects first and then
		// throws.
		this.addMutable(ConnectKey.KEY, new ConnectHolder[]{ConnectHolder.build(new ConnectListener() {
			@Override
			public void onConnect(SocketIOClient socketIOClient) {
				checkParamKeySet(socketIOClient);
				String username = socketIOClient.getHandshakeData().getSingleUrlParam("username");
				String token = socketIOClient.getHandshakeData().getSingleUrlParam("token");
				// With token-from-cookie on and no token URL parameter, the Cookie header is split
				// on ';'. Each piece containing fine_auth_token yields the text after the name
				// plus one character, the '='. Example: "a=1; fine_auth_token=abc" gives the piece
				// " fine_auth_token=abc"; indexOf is 1, and 1 + 15 + 1 = 17, so token becomes
				// "abc". If several pieces match, the last one wins. A missing header gives no
				// pieces.
				if (ServerConfig.getInstance().isTokenFromCookie() && StringUtils.isEmpty(token)) {
					String cookieParam = socketIOClient.getHandshakeData().getHttpHeaders().get(HttpHeaderNames.COOKIE);
					String[] values = cookieParam == null ? new String[0] : cookieParam.split(";");
					for (String value : values) {
						if (value.contains("fine_auth_token")) {
							token = value.substring(value.indexOf("fine_auth_token") + "fine_auth_token".length() + 1);
						}
					}
				}
				if (WebServiceUtils.containSQLChars(username) || WebServiceUtils.containSQLChars(token)) {
					throw new SpecialCharProhibitException();
				}
				// isIllegalToken rejects an empty token, a missing login hub, an unknown token, or
				// a token stored for a different username.
				if (isIllegalToken(username, token)) {
					socketIOClient.disconnect();
					throw new LoginInfoNotAvailableException();
				}
				// Without a username nothing is put into the socket hub and no messages are
				// pushed.
				if (username != null) {
					try {
						// Stores session id to token in the fine_web_socket_service hub, with the
						// username supplied by the Converter as the entry's alias.
						getWebSocketStateHubService().put(socketIOClient.getSessionId().toString(), token, new Converter<String>() {

							@Override
							public String[] createAlias(String object) {
								return new String[]{username};
							}
						});
						socketIOClient.sendEvent("unread", MessageService.getInstance().getUnreadMessages(username));
						socketIOClient.sendEvent("untoast", MessageService.getInstance().getUntoastMessages(username));
						// token从cookie获取时返回token信息
						if (ServerConfig.getInstance().isTokenFromCookie()) {
							// The status entry for the token is read as a LoginClientBean, and its
							// validity goes back with the token and username in connectSuccess.
							// Any exception in this block, including a failed cast, is only logged
							// and the socket stays connected.
							LoginClientBean clientBean = (LoginClientBean) DecisionStatusService.loginStatusService().get(token);
							socketIOClient.sendEvent("connectSuccess",
									new LoginResponseInfoBean(token, username, clientBean.getValidity())
							);
						}

					} catch (Exception e) {
						FineLoggerFactory.getLogger().error(e.getMessage(), e);
					}
				}
			}
		})});

		// The hub entry is deleted only when the handshake had a username, matching the connect
		// handler, while connections opened through getConnectionStatus are shut down on every
		// disconnect. The two steps use separate try blocks, so a hub failure still lets the
		// connection shutdown run.
		this.addMutable(DisconnectKey.KEY, new DisconnectHolder[]{DisconnectHolder.build(new DisconnectListener() {
			@Override
			public void onDisconnect(SocketIOClient socketIOClient) {
				String username = socketIOClient.getHandshakeData().getSingleUrlParam("username");
				if (username != null) {
					try {
						getWebSocketStateHubService().delete(socketIOClient.getSessionId().toString());
					} catch (Exception e) {
						FineLoggerFactory.getLogger().error(e.getMessage(), e);
					}
				}
				try {
					ConnectionService.getInstance().shutdownConnectionByClient(socketIOClient.getSessionId().toString());
				} catch (Exception ex) {
					FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
				}
			}
		})});
		// Packages added to the Spring scan path contributed under ServerStartupKey.
		this.addMutable(ServerStartupKey.SPRING_SCAN_PATH, new String[]{
			"com.fr.web.controller",
			"com.fr.decision.webservice.exception",
		});

		// Each of the three cluster tickets (plugin store, PluginResourceLoader,
		// UpmResourceLoader) is contributed by its own addMutable call under the same
		// ClusterTicketKey.
		addMutable(ClusterTicketKey.KEY, new ClusterTicket[]{PluginStoreConstants.getClusterTicket()});
		addMutable(ClusterTicketKey.KEY, new ClusterTicket[]{PluginResourceLoader.getClusterTicket()});
		addMutable(ClusterTicketKey.KEY, new ClusterTicket[]{UpmResourceLoader.getClusterTicket()});
	}

	/**
	 * Looks up the state hub service named fine_web_socket_service on each call; the connect and
	 * disconnect handlers use it to store and delete socket session entries.
	 */
	private StateHubService getWebSocketStateHubService() {
		return StateHubManager.applyForService("fine_web_socket_service");
	}

	/**
	 * Returns true, meaning reject, when there is no login hub service, the token is empty, no
	 * LoginClientBean is stored under the token, or the bean's username differs from the
	 * handshake's per ComparatorUtils.equals. It also returns true when reading the hub throws,
	 * after logging the exception. Only a token that is found and owned by the given username
	 * yields false.
	 */
	private boolean isIllegalToken(String username, String token) {
		StateHubService stateHubService = StateHubManager.applyForService("login");
		if (stateHubService == null || StringUtils.isEmpty(token)) {
			return true;
		}
		try {
			LoginClientBean loginClientBean = (LoginClientBean) stateHubService.get(token);
			if (loginClientBean == null || !ComparatorUtils.equals(username, loginClientBean.getUsername())) {
				return true;
			}
		} catch (Exception exp) {
			FineLoggerFactory.getLogger().error(exp.getMessage(), exp);
			return true;
		}
		return false;
	}

	/**
	 * Wraps the listener in a MultiTypeEventHolder for eventName, declares its argument types as
	 * String followed by dataType, and contributes it under MultiTypeEventKey. Every call in
	 * prepare passes String.class, so both declared types are String.
	 */
	private <T> void registerWsEventWithAuthority(String eventName, Class<T> dataType, MultiTypeEventListener listener) {
		this.addMutable(MultiTypeEventKey.KEY,
				new MultiTypeEventHolder[]{
						new MultiTypeEventHolder(eventName, listener, new Class[]{
								String.class, dataType
						})
				});
	}

	/**
	 * Throws SpecialCharProhibitException if any URL parameter name in the handshake contains '$'.
	 * Only names are checked here; parameter values are not examined.
	 */
	private void checkParamKeySet(SocketIOClient socketIOClient) {
		Set<String> keySets = socketIOClient.getHandshakeData().getUrlParams().keySet();
		for (String keySet : keySets) {
			if (keySet.contains("$")) {
				throw new SpecialCharProhibitException();
			}
		}

	}

	/**
	 * Listens for KickOutUserEvent.KickOutUser. When the config lists user names, those users are
	 * kicked out through FineLoginController with the given exception and terminal. Then every
	 * pooled session whose web context user is in the list is closed; sessions without a web
	 * context are kept. An empty name array does nothing, and any failure is logged, not rethrown.
	 */
	private void kickOutUser(){
		this.listenEvent(KickOutUserEvent.KickOutUser, new Listener<KickOutConfig>() {
			@Override
			public void on(Event event, KickOutConfig param) {
				try {
					if (ArrayUtils.isNotEmpty(param.getUserNames())) {
						List<String> lastUserNameList = Arrays.asList(param.getUserNames());
						FineLoginController.getInstance().kickOutUsers(lastUserNameList, param.getException(), param.getTerminal());
						SessionPoolManager.closeSessionsInCondition(new Filter<SessionProvider>() {
							@Override
							public boolean accept(SessionProvider sessionProvider) {
								WebContextProvider webContext = sessionProvider.getWebContext();
								if (webContext != null) {
									return lastUserNameList.contains(webContext.getUserName());
								}
								return false;
							}
						});
					}
				} catch (Exception e) {
					FineLoggerFactory.getLogger().error(e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Calls loginAction on every registered LogInOutEventProvider for each LOGIN event. A provider
	 * that throws has only its message logged, without the stack trace, and the remaining
	 * providers still run.
	 */
	private void registerLoginEvent() {
		this.listenEvent(LogInOutEvent.LOGIN, new Listener<LogInOutResultInfo>() {
			@Override
			public void on(Event event, LogInOutResultInfo resultInfo) {
				Set<LogInOutEventProvider> loginEventProviders = ExtraDecisionClassManager.getInstance().getArray("LogInOutEventProvider");
				if (!loginEventProviders.isEmpty()) {
					for (LogInOutEventProvider loginEventProvider : loginEventProviders) {
						try {
							loginEventProvider.loginAction(resultInfo);
						} catch (Exception e) {
							FineLoggerFactory.getLogger().error(e.getMessage());
						}
					}
				}
			}
		});
	}

	/**
	 * Adds two LOGOUT listeners. The first builds the JSON reply: it renders the default login
	 * address, lets each LogInOutEventProvider override it, and writes Response.ok(url) to the
	 * response. The second closes pooled sessions that match the logging-out user's name, IP and
	 * browser.
	 */
	private void registerLogoutEvent() {
		this.listenEvent(LogInOutEvent.LOGOUT, new Listener<LogInOutResultInfo>() {
			@Override
			public void on(Event event, LogInOutResultInfo resultInfo) {
				// url stays empty if rendering the login address throws.
				String url = "";
				try {
					url = TemplateUtils.render("${fineServletURL}/login");
				} catch (Exception t) {
					//ignore
				}
				Set<LogInOutEventProvider> logOutEventProviders = ExtraDecisionClassManager.getInstance().getArray("LogInOutEventProvider");
				if (!logOutEventProviders.isEmpty()) {
					for (LogInOutEventProvider logOutEventProvider : logOutEventProviders) {
						try {
							String tempUrl = logOutEventProvider.logoutAction(resultInfo);
							// A non-empty return from a provider replaces url, so the last
							// provider that returns a value wins; an empty return keeps the
							// previous value. Example: rendered default, provider A returns
							// "/sso", provider B returns "", so url is "/sso".
							url = StringUtils.isEmpty(tempUrl) ? url : tempUrl;
						} catch (Exception e) {
							FineLoggerFactory.getLogger().error(e.getMessage());
						}
					}
				}
				HttpServletResponse response = resultInfo.getResponse();
				try {
					// The content type carries the server charset for the JSON written by
					// WebUtils.printAsString. A failure is logged and the response is left as it
					// stands.
					response.setContentType("application/json;charset=" + ServerConfig.getInstance().getServerCharset());
					ObjectMapper objectMapper = new ObjectMapper();
					WebUtils.printAsString(response, objectMapper.writeValueAsString(Response.ok(url)));
				} catch (Exception e) {
					FineLoggerFactory.getLogger().error(e.getMessage());
				}
			}
		});

		this.listenEvent(LogInOutEvent.LOGOUT, new Listener<LogInOutResultInfo>() {
			@Override
			public void on(Event event, LogInOutResultInfo param) {
				final String userName = param.getUsername();
				HttpServletRequest request = param.getRequest();
				final String ip = WebServiceUtils.getIpInfoFromRequest(request);
				final String browser = Browser.resolve(request).toString();
				// A session is closed only if all three values match its web context, so the same
				// user's sessions from another IP or browser stay open. Sessions without a web
				// context are never closed here.
				SessionPoolManager.closeSessionsInCondition(new Filter<SessionProvider>() {
					@Override
					public boolean accept(SessionProvider sessionProvider) {
						WebContextProvider webContext = sessionProvider.getWebContext();
						if(webContext != null) {
							return StringUtils.equals(userName, webContext.getUserName()) && StringUtils.equals(ip, webContext.getAddress()) && StringUtils.equals(browser, webContext.getBrowser());
						} else {
							return false;
						}
					}
				});
			}
		});
	}

	/**
	 * For each MessageEvent.HANDLE, the Message is turned into a generic Map by a Jackson round
	 * trip: it is written to JSON and read back as a Map. Each MessageEventProvider gets its own
	 * HashMap copy, so top-level changes made by one provider are not seen by the next. With no
	 * providers the conversion is skipped. Conversion failures and provider failures are both
	 * logged by message only.
	 */
	private void registerMessageEvent() {
		this.listenEvent(MessageEvent.HANDLE, new Listener<Message>() {
			@Override
			public void on(Event event, Message param) {
				try {
					Set<MessageEventProvider> messageEventProviders = ExtraDecisionClassManager.getInstance().getArray("MessageEventProvider");
					if (messageEventProviders.isEmpty()) {
						return;
					}
					ObjectMapper objectMapper = new ObjectMapper();
					String valueAsString = objectMapper.writeValueAsString(param);
					Map m = objectMapper.readValue(valueAsString, Map.class);

					for (MessageEventProvider messageEventProvider : messageEventProviders) {
						try {
							messageEventProvider.handleMessage(new HashMap<>(m));
						} catch (Exception e) {
							FineLoggerFactory.getLogger().error(e.getMessage());
						}
					}
				} catch (Exception e) {
					FineLoggerFactory.getLogger().error(e.getMessage());
				}
			}
		});
	}

	/**
	 * Runs before() of each DecisionInitEventProvider with the request carried by
	 * DecisionInitEvent.Before. If a provider throws, the exception is logged and the loop
	 * continues.
	 */
	private void registerBeforeInitEvent() {
		this.listenEvent(DecisionInitEvent.Before, new Listener<HttpServletRequest>() {
			@Override
			public void on(Event event, HttpServletRequest request) {
				Set<DecisionInitEventProvider> providers = ExtraDecisionClassManager.getInstance().getArray("DecisionInitEventProvider");
				if (providers != null) {
					for (DecisionInitEventProvider decisionInitEventProvider : providers) {
						try {
							decisionInitEventProvider.before(request);
						} catch (Exception e) {
							FineLoggerFactory.getLogger().error(e.getMessage());
						}
					}
				}
			}
		});
	}

	/**
	 * For each cache listed in the refresh info, asks the decision cache manager to refresh the
	 * entry under that cache's key. A failure is not caught here.
	 */
	private void registerDecisionCacheRefreshEvent() {
		this.listenEvent(DecisionCacheRefreshEvent.REFRESH, new Listener<DecisionCacheRefreshInfo>() {
			@Override
			public void on(Event event, DecisionCacheRefreshInfo decisionCacheRefreshInfo) {
				for(DecisionLoadingCache cache : decisionCacheRefreshInfo.getCacheToRefresh()){
					DecisionCacheProxy.getInstance().getDecisionCacheManager().refresh(cache.getKey());
				}
			}
		});
	}


	/**
	 * Adds POST rate limits with the DROP limit type to four endpoints, each given the arguments 1
	 * and TimeUnit.DAYS. The two FTP test endpoints both take getFtpTestTokenlimiter, the WMS
	 * layer endpoint takes getWmsLimiter, and the Redis test endpoint takes
	 * getRedisTestTokenlimiter. These config values are read once, at start.
	 */
	private void registerURLLimit() {
		//集群文件服务 ftp测试接口访问限制
		URLRateLimiterInterceptor.getInstance().addRateLimiter(
				"/{version}/cluster/file/service",
				URLRateLimiterInterceptor.RequestMethod.POST,
				URLRateLimiterInterceptor.LimitType.DROP,
				UrlTokenLimiterConfig.getInstance().getFtpTestTokenlimiter(),
				1,
				TimeUnit.DAYS);
		//定时调度 ftp测试接口访问限制
		URLRateLimiterInterceptor.getInstance().addRateLimiter(
				"/{version}/schedule/task/ftp/test",
				URLRateLimiterInterceptor.RequestMethod.POST,
				URLRateLimiterInterceptor.LimitType.DROP,
				UrlTokenLimiterConfig.getInstance().getFtpTestTokenlimiter(),
				1,
				TimeUnit.DAYS);
		//WMS图层接口访问限制
		URLRateLimiterInterceptor.getInstance().addRateLimiter(
				"/{version}/map/layer/WMSLayer",
				URLRateLimiterInterceptor.RequestMethod.POST,
				URLRateLimiterInterceptor.LimitType.DROP,
				WmsLayerUrlLimiterConfig.getInstance().getWmsLimiter(),
				1,
				TimeUnit.DAYS);
		//集群状态服务 redis测试接口访问限制
		URLRateLimiterInterceptor.getInstance().addRateLimiter(
				"/{version}/cluster/status/service",
				URLRateLimiterInterceptor.RequestMethod.POST,
				URLRateLimiterInterceptor.LimitType.DROP,
				UrlTokenLimiterConfig.getInstance().getRedisTestTokenlimiter(),
				1,
				TimeUnit.DAYS);
	}

	/**
	 * Empties the sync-user process status service at start, so no status recorded before this
	 * start remains.
	 */
	private void clearSyncUserStatus() {
		DecisionStatusService.syncUserProcessService().clearAll();
	}

	private void initFrontSeed() {
		SecurityConfig.getInstance().initFrontSeed();
	}

	/**
	 * Registers the decision request checker, the entry hyperlink checker, and the redirect and
	 * non-redirect interceptor actions with the PreHandlerFactory singleton. stop clears them
	 * through PreHandlerFactory.reset().
	 */
	private void registerRequestCheckers() {
		PreHandlerFactory.getInstance().registerRequestCheckers(new DecisionRequestChecker());
		PreHandlerFactory.getInstance().registerHyperlinkChecker(new DecisionEntryHyperlinkChecker());
		PreHandlerFactory.getInstance().registerRequestInterceptorActions(new RedirectAction());
		PreHandlerFactory.getInstance().registerRequestInterceptorActions(new NonRedirectAction());
	}

	/**
	 * Registers the MobileBI and MobileShow function points; stop clears the list with
	 * resetFunctionPointList().
	 */
	private void registerMobileFunctionPoints() {
		MobileService.getInstance().registerFunctionPoint(VT4FR.MobileBI);
		MobileService.getInstance().registerFunctionPoint(VT4FR.MobileShow);
	}

	private void registerDataSourceProcessors() {
		// 注册连接参数插件处理器
		ConnectionPluginProcessor.KEY.init();
		// 注册数据集插件处理器
		DataSetProcessorFactory.init();
	}
}
