/*
 * Serves the registration endpoints of the decision platform. It reports license and plugin
 * registration details and exports them as downloadable files or an HTML page. It also switches
 * the license source between an uploaded file, a dongle, a private server and a public cloud
 * account. Every switch runs in the same order: snapshot each user product type's allowMax,
 * destroy the license controller, save the new source in LicenseConfigManager inside a
 * configuration transaction, init the controller again, fire the change event, then compare the
 * new limits with the snapshot. License removal is guarded by a captcha and an attempt counter,
 * kept in two status services under the key "captcha".
 */
package com.fr.decision.webservice.v10.register;

import com.fr.base.FRContext;
import com.fr.base.regist.LicenseConfigManager;
import com.fr.base.regist.LicenseType;
import com.fr.base.version.VersionInfoTableData;
import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.config.Configuration;
import com.fr.decision.authority.data.User;
import com.fr.decision.basic.LoginConfig;
import com.fr.decision.basic.SingleLoginMode;
import com.fr.decision.config.FSConfig;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.bean.register.FunctionSupportBean;
import com.fr.decision.webservice.bean.register.RegisterBean;
import com.fr.decision.webservice.bean.register.RegisterCertificateBean;
import com.fr.decision.webservice.bean.register.RegisterConfigBean;
import com.fr.decision.webservice.bean.register.RegisterGenericBean;
import com.fr.decision.webservice.exception.captcha.licmigrate.LicMigrateCaptchaException;
import com.fr.decision.webservice.exception.captcha.licmigrate.LicMigrateCaptchaLimitException;
import com.fr.decision.webservice.exception.captcha.licmigrate.LicMigrateCaptchaTimeOutException;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.impl.user.type.UserProductType;
import com.fr.decision.webservice.utils.CharLimitType;
import com.fr.decision.webservice.utils.DecisionStatusService;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.register.controller.FineLicenseController;
import com.fr.decision.webservice.v10.register.info.impl.RegisterInfoProviderImpl;
import com.fr.decision.webservice.v10.register.support.RegisterCertificateCache;
import com.fr.decision.webservice.v10.register.utils.RegisterInfoUtil;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.AppContentGenerator;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.json.JSONObject;
import com.fr.license.function.VT4FR;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginMarker;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.manage.control.PluginTaskCallback;
import com.fr.plugin.manage.control.PluginTaskResult;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.script.Calculator;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.core.UUID;
import com.fr.store.Converter;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;
import com.fr.transaction.WorkerAdaptor;
import com.fr.web.Browser;
import com.fr.web.utils.WebUtils;
import com.fr.workspace.WorkContext;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RegisterService {
	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * partly built instance.
	 */
	private static volatile RegisterService instance;

	/**
	 * Warning threshold in whole days used by checkLicExpireSoon, compared after integer division
	 * by DAY_MILLISECONDS.
	 */
	private static final int REGISTER_EXPIRE_DAY = 15;
	/**
	 * 24 * 3600 * 1000 = 86,400,000, which still fits in an int.
	 */
	private static final int DAY_MILLISECONDS = 24 * 3600 * 1000;

	/**
	 * Resolved once at class load through the default provider, so these labels do not follow the
	 * locale of each request.
	 */
	private static final String ITEM_UNLIMITED = InterProviderFactory.getProvider().getLocText("Dec-Register_Info_Item_Unlimited");
	private static final String ITEM_NONE = InterProviderFactory.getProvider().getLocText("Dec-Register_Info_Item_None");

	public static RegisterService getInstance() {
		// The first check skips locking once the instance exists, and the second check inside the
		// lock stops two racing threads from each creating one.
		if(instance == null) {
			synchronized (RegisterService.class) {
				if (instance == null) {
					instance = new RegisterService();
				}
			}
		}
		return instance;
	}

	//是否不支持多用户登录, 由用户产品决定
	public boolean multiLoginNotSupport() {
		// With no product types the loop never runs and the flag stays true. Otherwise each pass
		// overwrites it, so the value the loop ends on comes from the last type returned.
		boolean userTypeSupportMultiLogin = true;
		UserProductType[] userProductTypes = UserProductType.getTypes();
		for(UserProductType type : userProductTypes) {
			userTypeSupportMultiLogin = type.multiLoginSupport();
		}
		// True only when the license lacks the MultiLogin function and the flag computed above is
		// true.
		return !VT4FR.MultiLogin.isSupport() && userTypeSupportMultiLogin;
	}

	//如果当前无法支持多用户登录，强制设置成"后登录优先"的单用户登录模式
	public void initSingleLogin() {
		// Changes the configuration only when multiple logins are unsupported and single login is
		// not yet on, so repeated calls do not write again.
		if(multiLoginNotSupport()) {
			final LoginConfig loginConfig = FSConfig.getInstance().getLoginConfig();
			if(!loginConfig.isSingleLogin()) {
				// The change runs as a configuration transaction aimed at FSConfig, so both login
				// settings are saved together.
				Configurations.update(new WorkerAdaptor(FSConfig.class) {
					@Override
					public void run() {
						loginConfig.setSingleLogin(true);
						loginConfig.setSingleLoginMode(SingleLoginMode.LATER_FIRST);
					}
				});
			}
		}
	}

	/****************************************************************
	 *                     注册信息相关方法
	 ****************************************************************/

	/**
	 * 产品注册信息
	 * @return
	 * @throws Exception
	 */
	public RegisterGenericBean<RegisterBean> getRegisterInfo() throws Exception {
		// Delegates with an empty string argument; the other provider calls in this class pass the
		// same value.
		return RegisterInfoProviderImpl.getInstance().getRegisterInfo("");
	}

	/**
	 * 授权信息列表信息
	 * @return
	 * @throws Exception
	 */
	public RegisterConfigBean getLocalRegisterInfo() throws Exception {
		return RegisterInfoUtil.generateRegisterConfigInfo();
	}

	/**
	 * 导出注册信息
	 * @param req
	 * @param res
	 * @throws Exception
	 */
	public void exportRegisterInfo(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// The JSON text is encoded with the platform default charset before it is written to the
		// response.
		JSONObject jo = RegisterInfoProviderImpl.getInstance().getRegisterInfoToExport("");
		byte[] regInfo = jo.toString().getBytes();
		String fileName = "RegistrationInformation";
		Browser browser = Browser.resolve(req);
		// The browser-specific encoding keeps the download name readable across clients, and
		// ".rif" is added after encoding.
		fileName = browser.getEncodedFileName4Download(fileName);
		res.setContentType("text/plain");
		res.setHeader("extension", "rif");
		res.setHeader("Content-disposition", "attachment; filename=" + fileName + ".rif");
		ServletOutputStream outputStream = res.getOutputStream();
		try {
			outputStream.write(regInfo);
			outputStream.flush();
		} catch (Exception e) {} finally {
			outputStream.close();
		}
	}

	/**
	 * 获取插件注册信息
	 * @return
	 */
	public Map<String, Object> getPluginRegisterInfo(int page, int count) throws Exception {
		License license = FRCoreContext.getLicense();
		// Trial licenses do not get the plugin list: the caller receives only status "failed".
		boolean isShowPlugin = !license.isOnTrial();
		if (!isShowPlugin){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("status", "failed");
			return map;
		}

		List<PluginContext> pluginContexts = RegisterInfoUtil.getAllPluginContexts();
		return RegisterInfoUtil.getPluginRegisterInfo(pluginContexts, page, count);
	}

	/*
	 *获取支持的插件包
	 */
	public Map<String, List<FunctionSupportBean>> getSupportedPluginPackages() throws Exception {
		// The true flag is passed straight through to RegisterInfoUtil.generatePlugins.
		return RegisterInfoUtil.generatePlugins(true);
	}

	/*
	 * 获取支持的函数
	 */
	public Map<String, List<FunctionSupportBean>> getSupportedFunctions() {
		// Wraps the function list under the single key "functions" so the response is an object,
		// not a bare list.
		Map<String, List<FunctionSupportBean>> result = new HashMap<String, List<FunctionSupportBean>>();
		result.put("functions", RegisterInfoUtil.generateFunctions());
		return result;
	}

	/**
	 * 上传注册文件
	 * @param req
	 * @param res
	 * @param id
	 * @return
	 */
	public RegisterGenericBean<Map<String, Object>> uploadRegisterLic(HttpServletRequest req, HttpServletResponse res, String id) throws Exception{
		// The limits must be read before the license changes, because setUserProductTypeEditOpen
		// compares this snapshot with the limits that apply after re-initialisation.
		Map<UserProductType, Integer> map = getUserProductTypeLicLimit();
		String[] id_array = id.split("\\.");
		Map<String, Object> result = new HashMap<String, Object>();
		// An id that splits on dots into more than one part is rejected with an empty result map.
		// For example "a.b" gives two parts, while "abc" and "abc." give one.
		if (id_array.length != 1) {
			return new RegisterGenericBean<Map<String, Object>>(result);
		}
		Attachment attach = AttachmentSource.getAttachment(id);
		// An unknown or expired attachment id also produces an empty result, not an error.
		if (attach == null) {
			return new RegisterGenericBean<Map<String, Object>>(result);
		}
		String fileName = attach.getFilename();
		if(!fileName.endsWith(".lic")) {
			result.put("status", "failed");
			// The reported type runs from the first dot to the end, so "reg.tar.gz" is shown as
			// ".tar.gz" before the localized message and ".lic".
			String fileType = fileName.substring(fileName.indexOf("."), fileName.length());
			result.put("reason", fileType + InterProviderFactory.getProvider().getLocText("Fine-Dec_Invalid_File_Type_To_Upload", WebUtils.getLocale(req)) + ".lic");
			result.put("refresh", false);
			return new RegisterGenericBean<Map<String, Object>>(result);
		};
		byte[] bytes = attach.getBytes();
		//下载文件的命名规则。
		setUpHeader(req, res, attach);
		// The file is written before the controller is torn down, so the next init reads the new
		// license bytes.
		flushLicToDisk(bytes);
		FineLicenseController.getInstance().destroy();
		//设置lic授权，需要更改注册类型和状态，如没有dongle。
		setRegisterType();
		FineLicenseController.getInstance().init();
		FineLicenseController.getInstance().fireLicenseChanged();
		// Runs after fireLicenseChanged, so allowMax here reflects the new license.
		setUserProductTypeEditOpen(map);

		return RegisterInfoProviderImpl.getInstance().getLicRegisterResult("");
	}

	/**
	 * 上传插件注册文件
	 * @param id
	 * @param pluginId
	 * @param pluginVersion
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> uploadPluginLic(String id, String pluginId, String pluginVersion) throws Exception {
		// The marker is final because the callback uses it to look up the plugin context after the
		// upload finishes.
		final PluginMarker marker = PluginMarker.create(pluginId, pluginVersion);
		final Map<String, Object> result = new HashMap<String, Object>();
		Attachment attach = AttachmentSource.getAttachment(id);
		if (attach == null) {
			return result;
		}

		String fileName = attach.getFilename();
		if(!fileName.endsWith(".lic")) {
			result.put("status", "failed");
			String fileType = fileName.substring(fileName.indexOf("."), fileName.length());
			result.put("message", fileType + InterProviderFactory.getFrontProvider().getLocText("Fine-Dec_Invalid_File_Type_To_Upload") + ".lic");
			result.put("refresh", false);
			return result;
		};
		byte[] bytes = attach.getBytes();
		// A latch with count one turns the asynchronous plugin upload into a blocking call: the
		// request thread waits until the callback has filled the result map.
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		PluginManager.getController().uploadLicense(marker, bytes, new PluginTaskCallback() {
			@Override
			public void done(PluginTaskResult pluginTaskResult) {
				try {
					if (pluginTaskResult.isSuccess()) {
						PluginContext context = PluginManager.getContext(marker);
						// A successful upload task can still leave the plugin unregistered. In
						// that case the context's register message is reported as a failure.
						if(context.isRegisterFailed()) {
							result.put("status", "failed");
							result.put("message", context.registerMessage());
						} else{
							result.put("status", "success");
						}
					} else {
						result.put("status", "failed");
						result.put("message", pluginTaskResult.errorCode());
					}
				} catch (Exception e) {
					FineLoggerFactory.getLogger().error(e.getMessage(), e);
				}
				// Placed outside the try, so the latch is released even when reading the result
				// throws; otherwise await would never return.
				countDownLatch.countDown();
			}
		});
		// Waits with no time limit. The countDown/await pair also makes the callback's writes to
		// the result map visible to this thread.
		countDownLatch.await();
		return result;
	}

	/*
	 * 检查dongle信息
	 */
	public RegisterGenericBean<Boolean> validateDongleLic() throws  Exception {
		return RegisterInfoProviderImpl.getInstance().validateDongleLicense("");
	}

	/*
	 * 链接dongle
	 */
	public RegisterGenericBean<Map<String, Object>> connectDongleLic() throws Exception {
		// Snapshot of product limits taken before the source switch, for the comparison at the
		// end.
		Map<UserProductType, Integer> map = getUserProductTypeLicLimit();
		// The current controller is torn down first, so no license from the previous source is
		// still active while the type changes.
		FineLicenseController.getInstance().destroy();
		Configurations
				.update(new Worker() {
					@Override
					public void run() {
						LicenseConfigManager.getInstance().setType(
								LicenseType.Dongle);
					}

					@Override
					public Class<? extends Configuration>[] targets() {
						// Limits the transaction to LicenseConfigManager, the only configuration
						// this worker changes.
						return new Class[]{LicenseConfigManager.class};
					}
				});
		FineLicenseController.getInstance().init();
		FineLicenseController.getInstance().fireLicenseChanged();
		setUserProductTypeEditOpen(map);

		return RegisterInfoProviderImpl.getInstance().getLicRegisterResult("");
	}

	/*
	 * 连结私有云服务
	 */
	public RegisterGenericBean<Map<String, Object>> connectPrivateCloudServer(final String serverURL) throws Exception {
		Map<UserProductType, Integer> map = getUserProductTypeLicLimit();
		// The address is checked against link character rules before anything is torn down, so a
		// rejected URL leaves the current license source running.
		if(WebServiceUtils.containIllegalChars(CharLimitType.LINK_LIMIT, serverURL)) {
			throw new SpecialCharProhibitException();
		}
		FineLicenseController.getInstance().destroy();
		Configurations
				.update(new Worker() {
					@Override
					public void run() {
						// Address and type are set in one transaction, so the controller never
						// sees the PrivateServer type without its address.
						LicenseConfigManager.getInstance().setServerAddress(
								serverURL);
						LicenseConfigManager.getInstance().setType(
								LicenseType.PrivateServer);
					}

					@Override
					public Class<? extends Configuration>[] targets() {
						return new Class[]{LicenseConfigManager.class};
					}
				});
		FineLicenseController.getInstance().init();
		FineLicenseController.getInstance().fireLicenseChanged();
		setUserProductTypeEditOpen(map);

		// Server-backed sources report through getServerRegisterResult, while file and dongle
		// sources use getLicRegisterResult.
		return RegisterInfoProviderImpl.getInstance().getServerRegisterResult("");
	}

	/*
	 * 注销私有云服务
	 */
	public Map<String, Object> disconnectPrivateCloudServer() throws Exception {
		Map<UserProductType, Integer> map = getUserProductTypeLicLimit();
		final Map<String, Object> result = new HashMap<String, Object>();
		FineLicenseController.getInstance().destroy();
		Configurations
				.update(new Worker() {
					@Override
					public void run() {
						// Clearing the address and going back to the File type makes the next init
						// load the license file from disk.
						LicenseConfigManager.getInstance().setServerAddress("");
						LicenseConfigManager.getInstance().setType(LicenseType.File);
					}

					@Override
					public Class<? extends Configuration>[] targets() {
						return new Class[]{LicenseConfigManager.class};
					}
				});
		FineLicenseController.getInstance().init();
		FineLicenseController.getInstance().fireLicenseChanged();
		result.put("status", "success");
		setUserProductTypeEditOpen(map);
		return result;
	}

	/*
	 * 连接公有云服务
	 */
	public RegisterGenericBean<Map<String, Object>> connectPublicCloudServer(final String appKey,
																			 final String appSecretKey) throws Exception {
		Map<UserProductType, Integer> map = getUserProductTypeLicLimit();
		FineLicenseController.getInstance().destroy();
		Configurations
				.update(new Worker() {
					@Override
					public void run() {
						LicenseConfigManager.getInstance().setAppKey(appKey);
						// The secret arrives encrypted for transport and is decrypted before it is
						// stored; the app key is stored as received.
						LicenseConfigManager.getInstance().setAppSecretKey(TransmissionTool.decrypt(appSecretKey));
						LicenseConfigManager.getInstance().setType(LicenseType.PublicServer);
					}

					@Override
					public Class<? extends Configuration>[] targets() {
						return new Class[]{LicenseConfigManager.class};
					}
				});
		FineLicenseController.getInstance().init();
		FineLicenseController.getInstance().fireLicenseChanged();
		setUserProductTypeEditOpen(map);

		return RegisterInfoProviderImpl.getInstance().getServerRegisterResult("");
	}

	/*
	 * 注销公有云服务
	 */
	public Map<String, Object> disconnectPublicCloudServer() throws Exception {
		Map<UserProductType, Integer> map = getUserProductTypeLicLimit();
		final Map<String, Object> result = new HashMap<String, Object>();
		FineLicenseController.getInstance().destroy();
		Configurations
				.update(new Worker() {
					@Override
					public void run() {
						// Both credentials are blanked, and the source falls back to the File type
						// in the same transaction.
						LicenseConfigManager.getInstance().setAppKey("");
						LicenseConfigManager.getInstance().setAppSecretKey("");
						LicenseConfigManager.getInstance().setType(LicenseType.File);
					}

					@Override
					public Class<? extends Configuration>[] targets() {
						return new Class[]{LicenseConfigManager.class};
					}
				});
		FineLicenseController.getInstance().init();
		FineLicenseController.getInstance().fireLicenseChanged();
		result.put("status", "success");
		setUserProductTypeEditOpen(map);
		return result;
	}

	/**
	 * 删除License
	 * @param count
	 */
	public void removeLicense(int count) throws Exception {
		// Removes the license with no captcha check; the overload taking a captcha adds the
		// attempt-limited check.
		FRCoreContext.removeLicense(count);
	}

	/**
	 * 检查License是否即将过期
	 * @param user
	 */
	public void checkLicExpireSoon(User user) {
		// Only administrators with a non-trial license are warned.
		if (UserService.getInstance().isAdmin(user.getId()) && !FRCoreContext.getLicense().isOnTrial()) {
			long deadline = FRCoreContext.getLicense().deadline();
			// Integer division drops partial days. A deadline 15.9 days away gives 15 and triggers
			// the message; one 16.2 days away gives 16 and does not. A past deadline gives a
			// negative count, which is still at most 15 and is sent. A Long.MAX_VALUE deadline
			// gives a huge positive count and is never reported.
			long leftDays = (deadline - Calendar.getInstance().getTimeInMillis()) / DAY_MILLISECONDS;
			if (leftDays <= REGISTER_EXPIRE_DAY) {
				String text = InterProviderFactory.getFrontProvider().getLocText("Dec-Register_Expire_Days", new String[]{String.valueOf(leftDays)});
				MessageService.getInstance().sendMessageByUser(user, text, "register", MessageUrlType.MODULE);
			}
		}
	}

	/**
	 *  导出授权信息
	 * @param req
	 * @param res
	 * @throws Exception
	 */
	public void registerLicenseInfo(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Column indexes in the version table: column 0 holds the entry name and column 1 its
		// value.
		int key = 0;
		int value = 1;

		com.fr.base.version.VersionInfoTableData vitd = new com.fr.base.version.VersionInfoTableData();
		DataModel dm = vitd.createDataModel(Calculator.createCalculator());
		HashMap<String, Object> para = new HashMap<String, Object>();
		int len = dm.getRowCount();
		for (int i = 0; i < len; ++i) {
			// Hyphens are removed from each entry name before it becomes a template parameter key.
			String _key = String.valueOf(dm.getValueAt(i, key)).replaceAll("-", "");
			Object _value = dm.getValueAt(i, value);
			para.put(_key, _value);
		}
		License license = FRCoreContext.getLicense();
		para.put("jarDateKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_Jar_Date"));
		para.put("jarVersionKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_Jar_Version"));
		para.put("registerVersionKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_Register_Version"));
		long deadline = license.deadline();
		para.put("deadlineKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_Deadline"));
		// Long.MAX_VALUE marks a license with no expiry and is shown with the unlimited label, not
		// as a date.
		para.put("deadline", deadline == Long.MAX_VALUE ? ITEM_UNLIMITED : new Date(deadline));
		int maxDataConnectionLevel = license.maxDataConnectionLevel();
		para.put("maxDataConnectionLevelKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_Data_Connection_Level"));
		para.put("maxDataConnectionLevel", maxDataConnectionLevel == Integer.MAX_VALUE ? ITEM_UNLIMITED : maxDataConnectionLevel);
		int maxConcurrencyLevel = license.maxConcurrencyLevel();
		para.put("maxConcurrencyLevelKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_Concurrency_Level"));
		para.put("maxConcurrencyLevel", maxConcurrencyLevel == Integer.MAX_VALUE ? ITEM_UNLIMITED : maxConcurrencyLevel);
		String mac = license.getMacAddress();
		para.put("macKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_Mac"));
		para.put("mac", StringUtils.isEmpty(mac) ? ITEM_UNLIMITED : mac);
		String uuid = license.getUUID();
		para.put("uuidKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_UUID"));
		para.put("uuid", StringUtils.isEmpty(uuid) ? ITEM_UNLIMITED : uuid);
		String appName = license.getAppName();
		para.put("appNameKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_App_Name"));
		para.put("appName", StringUtils.isEmpty(appName) ? ITEM_UNLIMITED : appName);
		int maxDecisionUserLevel = license.maxDecisionUserLevel();
		para.put("maxDecisionUserLevelKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_Decision_User_Level"));
		// Here zero or a negative count means unlimited. The connection, concurrency and reportlet
		// levels instead treat Integer.MAX_VALUE as unlimited.
		para.put("maxDecisionUserLevel", maxDecisionUserLevel <= 0 ? ITEM_UNLIMITED : maxDecisionUserLevel);
		int maxMobileUserLevel = license.maxMobileUserLevel();
		para.put("maxMobileUserLevelKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_Mobile_User_Level"));
		para.put("maxMobileUserLevel", maxMobileUserLevel <= 0 ? ITEM_UNLIMITED : maxMobileUserLevel);
		// optInt gives 0 when the key is missing, so a license without this entry shows the
		// unlimited label.
		int biMaker = license.getJSONObject().optInt("BI_MAKER");
		para.put("biMakerKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_BI_Maker"));
		para.put("biMaker", biMaker <= 0 ? ITEM_UNLIMITED : biMaker);
		int biUser = license.getJSONObject().optInt("BI_USER");
		para.put("biUserKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_BI_User"));
		para.put("biUser", biUser <= 0 ? ITEM_UNLIMITED : biUser);
		int spiderDistributedNodes = license.getJSONObject().optInt("SPIDER_DISTRIBUTED_NODES");
		para.put("spiderDistributedNodesKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_Spider_Distributed_Nodes"));
		para.put("spiderDistributedNodes", spiderDistributedNodes <= 0 ? ITEM_UNLIMITED : spiderDistributedNodes);
		String appContent = license.getAppContent();
		para.put("appContentKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_App_Content"));
		para.put("appContent", StringUtils.isEmpty(appContent)? ITEM_UNLIMITED : appContent);
		int maxReportletLevel = license.maxReportletLevel();
		para.put("maxReportletLevelKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_Reportlet_Level"));
		para.put("maxReportletLevel", maxReportletLevel == Integer.MAX_VALUE ? ITEM_UNLIMITED : maxReportletLevel);
		String companyId = license.getJSONObject().optString("COMPANYID");
		para.put("companyIdKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_Company_Id"));
		// A missing identifier is shown as "none", not "unlimited", because it is an identity
		// field, not a limit.
		para.put("companyId", StringUtils.isEmpty(companyId) ? ITEM_NONE : companyId);
		String ctrId = license.getJSONObject().optString("CTR_ID");
		para.put("ctrIdKey", InterProviderFactory.getProvider().getLocText("Dec-Register_Info_Ctr_Id"));
		para.put("ctrId", StringUtils.isEmpty(ctrId) ? ITEM_NONE : ctrId);

		// The collected parameters fill the reg.html template, which is written straight into the
		// response.
		WebUtils.writeOutTemplate("com/fr/web/controller/decision/entrance/resources/reg.html", res, para);
	}

	/**
	 * 导出工程配置信息
	 * @param req
	 * @param res
	 * @throws Exception
	 */
	public void exportProjectContents(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String fileName = "ProjectContents";
		String projectContent = AppContentGenerator.generateAppContent();
		// The project content is stored under the key "ProjectContents", alongside blank machine
		// fields and the product version.
		JSONObject jo = initOutJson(projectContent, fileName);
		exportToFile(jo, fileName, req, res);
	}

	/**
	 * 生成随机验证码
	 * @return
	 * @throws Exception
	 */
	public String generateRandomCaptcha() throws Exception {
		// A random UUID without hyphens serves as the one-time captcha.
		String captcha = UUID.randomUUID().toString().trim().replace("-", "");
		// Stored for 30 * 60 * 1000 = 1,800,000 ms, that is 30 minutes, under the fixed key
		// "captcha".
		DecisionStatusService.licMigrateCaptchaService().put("captcha",
				captcha,
				new Converter<String>() {
					@Override
					public String[] createAlias(String value) {
						return new String[]{"captcha"};
					}
				},
				30 * 60 * 1000L);
		// Three attempts are allowed for the captcha. Both entries share the key, so a new captcha
		// replaces the old one and resets the counter.
		DecisionStatusService.licMigrateCaptchaLimitService().put("captcha", 3, 30 * 60 * 1000);
		return captcha;
	}

	/**
	 * 删除license
	 * @param count
	 * @param captcha
	 * @return
	 * @throws Exception
	 */
	public Response removeLicense(int count, String captcha) throws Exception {

		try {
			String rightCaptcha = (String) DecisionStatusService.licMigrateCaptchaService().get("captcha");
			// An empty stored value means the captcha expired or was never generated, so a timeout
			// error is returned.
			if (StringUtils.isEmpty(rightCaptcha)) {
				LicMigrateCaptchaTimeOutException licMigrateCaptchaTimeOutException = new LicMigrateCaptchaTimeOutException();
				return Response.error(licMigrateCaptchaTimeOutException.errorCode(), licMigrateCaptchaTimeOutException.getMessage());
			}

			Integer checkLimit = (Integer) DecisionStatusService.licMigrateCaptchaLimitService().get("captcha");
			// Once the counter reaches zero, both entries are deleted, so the next try fails with
			// a timeout until a new captcha is generated.
			if (checkLimit <= 0) {
				DecisionStatusService.licMigrateCaptchaService().delete("captcha");
				DecisionStatusService.licMigrateCaptchaLimitService().delete("captcha");
				LicMigrateCaptchaLimitException licMigrateCaptchaLimitException = new LicMigrateCaptchaLimitException();
				return Response.error(licMigrateCaptchaLimitException.errorCode(), licMigrateCaptchaLimitException.getMessage());
			}

			// A match removes the license and deletes both entries, so the same captcha cannot be
			// used twice.
			if (ComparatorUtils.equals(rightCaptcha, captcha)) {
				FRCoreContext.removeLicense(count);
				DecisionStatusService.licMigrateCaptchaService().delete("captcha");
				DecisionStatusService.licMigrateCaptchaLimitService().delete("captcha");
				return Response.success();
			} else {
				// A wrong captcha lowers the counter and saves it with a fresh 30-minute lifetime.
				// Starting from 3, three wrong tries bring it to 0, and the fourth call is refused
				// by the limit check before any comparison.
				DecisionStatusService.licMigrateCaptchaLimitService().put("captcha", --checkLimit, 30 * 60 * 1000);
				LicMigrateCaptchaException licMigrateCaptchaException = new LicMigrateCaptchaException();
				return Response.error(licMigrateCaptchaException.errorCode(), licMigrateCaptchaException.getMessage());
			}

		} catch (RuntimeException e) {
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
			return Response.error("500", e.getMessage());
		}

	}

	/**
	 * 生成服务器证书信息
	 *
	 * @return
	 * @throws Exception
	 */
	public RegisterCertificateBean generateServiceCertificate() throws Exception {
		return RegisterCertificateCache.get();
	}



	/********************功能方法*******************************/

	//保存各个产品线的管理员修改权限的初始值
	private static Map<UserProductType, Integer> getUserProductTypeLicLimit() {
		// Maps every product type to its current allowMax, giving the "before" side of the
		// comparison in setUserProductTypeEditOpen.
		Map<UserProductType, Integer> map = new HashMap<UserProductType, Integer>();
		for (UserProductType userProductType : UserProductType.getTypes()) {
			map.put(userProductType, userProductType.allowMax());
		}
		return map;
	}

	private void setRegisterType() throws Exception {
		Configurations.update(new WorkerAdaptor(LicenseConfigManager.class) {
			@Override
			public void run() {
				LicenseConfigManager config = LicenseConfigManager.getInstance();
				config.setType(LicenseType.File);
			}
		});
	}

	private void setUpHeader(HttpServletRequest req, HttpServletResponse res, Attachment attach) throws UnsupportedEncodingException {
		String reportName = attach.getFilename();
		Browser.resolve(req).getEncodedFileName4Download(reportName);
		// Marks the response as a download that must not be cached by proxies, with a client cache
		// life of 180 seconds.
		res.setHeader("Pragma", "No-cache");
		res.setHeader("Cache-Control", "max-age=180");
		res.setContentType("application/x-msdownload");
	}

	private void flushLicToDisk(byte[] bytes) throws Exception {
		// The file goes to resources/<license name> in the work resource; the license name comes
		// from the common operator.
		String licName = FRContext.getCommonOperator().getLicenseName();
		WorkContext.getWorkResource().write(StableUtils.pathJoin(new String[] {"resources", licName}), bytes);
	}
	/**
	 * 激活授权信息后，需要使管理员可以在无限制情况下更改用户等限制
	 */
	private void setUserProductTypeEditOpen(Map<UserProductType, Integer> map) {
		for (Map.Entry<UserProductType, Integer> entry : map.entrySet()) {
			// Only a type whose limit went from positive to zero or below is opened. For example,
			// a snapshot value of 50 and a new allowMax of 0 allows unlimited editing; a type
			// already at 0 before is left alone.
			if (entry.getValue() > 0 && entry.getKey().allowMax() <= 0) {
				try {
					entry.getKey().setNoLimitEditOpen(true);
				} catch (Exception e) {
					// A failure for one type is logged, and the loop continues with the remaining
					// types.
					FineLoggerFactory.getLogger().error("close lic limit edit error!");
				}
			}
		}
	}

	private void exportToFile(JSONObject jo, String fileName,
							  HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		Browser browser = Browser.resolve(req);
		String name = browser.getEncodedFileName4Download(fileName);

		// The ".rif" extension is appended after the name is encoded, as in exportRegisterInfo.
		String disposition = "attachment; filename=" + name +".rif";
		res.setContentType("text/plain");
		res.setHeader("extension", "rif");
		res.setHeader("Content-disposition", disposition);
		// The JSON reaches the client through WebUtils, after the attachment headers above are
		// set.
		WebUtils.flushSuccessMessageAutoClose(req, res, jo);
	}

	private JSONObject initOutJson(String projectContent, String fileName) throws Exception {
		JSONObject jo = new JSONObject();
		// The machine fields are always blank here. Only the version and the project content carry
		// data.
		jo.put("macaddress", StringUtils.EMPTY);
		jo.put("machinecode", StringUtils.EMPTY);
		jo.put("appname", StringUtils.EMPTY);
		jo.put("version", ProductConstants.VERSION);
		jo.put(fileName, projectContent);
		return jo;
	}
}
