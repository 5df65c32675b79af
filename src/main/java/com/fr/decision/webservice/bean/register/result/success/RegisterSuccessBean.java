/*
 * Takes a snapshot of the current License as display strings when the bean is constructed. Blank
 * license fields are replaced by the "Dec-Register_No_Limit" key, and the expiry timestamp becomes
 * a day-only string. The class-level NON_EMPTY rule leaves null or empty fields out of the JSON
 * form.
 */
package com.fr.decision.webservice.bean.register.result.success;

import com.fr.decision.webservice.bean.register.result.RegisterResultBean;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 成功的注册信息
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class RegisterSuccessBean extends RegisterResultBean {

	private static final long serialVersionUID = -4618645658373397929L;

	private String machineCode;

	private String macAddress;

	private String appName;

	private String deadline;

	private String version;

	private String appContent;

	/**
	 * Reads the global license once, so later license changes are not reflected unless a new bean
	 * is built or the setters are used.
	 */
	public RegisterSuccessBean() {
		License license = FRCoreContext.getLicense();
		this.version = license.getVersion();
		// The same blank-to-key rule applies to app name, MAC address, UUID and app content; the
		// version is copied even when it is blank.
		this.appName = StringUtils.isBlank(license.getAppName()) ? "Dec-Register_No_Limit" : license.getAppName();
		this.macAddress = StringUtils.isBlank(license.getMacAddress()) ? "Dec-Register_No_Limit" : license.getMacAddress();
		this.machineCode = StringUtils.isBlank(license.getUUID()) ? "Dec-Register_No_Limit" : license.getUUID();
		this.appContent =
			StringUtils.isBlank(license.getAppContent()) ? "Dec-Register_No_Limit" : license.getAppContent();

		long deadLine = license.deadline();
		// Long.MAX_VALUE marks a license without expiry; it becomes an empty string, which
		// NON_EMPTY then drops from serialized output.
		if (Long.MAX_VALUE == deadLine) {
			this.deadline = "";
		} else {
			Date deadDate = new Date(deadLine);
			// Formats in the JVM's default time zone, so the day shown depends on the server's
			// zone setting.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			this.deadline = dateFormat.format(deadDate);
		}
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getMachineCode() {
		return machineCode;
	}

	public void setMachineCode(String machineCode) {
		this.machineCode = machineCode;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAppContent() {
		return appContent;
	}

	public void setAppContent(String appContent) {
		this.appContent = appContent;
	}
}
