/*
 * Extends the license success bean with quota figures fetched from the cloud connector and the
 * configured app key, and blanks the machine fields inherited from the parent.
 */
package com.fr.decision.webservice.bean.register.result.success;

import com.fr.base.regist.LicenseConfigManager;
import com.fr.json.JSONObject;
import com.fr.license.cloud.CloudServerBridge;

public class RegisterCloudSuccessBean extends RegisterSuccessBean {

	private static final long serialVersionUID = -7608251424441914907L;

	private int cloudCapacity;

	private int cloudRemain;

	private String cloudUsername;


	public RegisterCloudSuccessBean() {
		JSONObject result = CloudServerBridge.getConnector().requireServerInfo();
		this.cloudCapacity = result.optInt("max", 0);
		// Remain is max minus used, and a missing key is read as 0; for example, max 10 and used 3
		// give 7.
		this.cloudRemain = cloudCapacity - result.optInt("used", 0);
		this.cloudUsername = LicenseConfigManager.getInstance().getAppKey();
		// The parent constructor has already run and filled these with license values or the
		// no-limit key, so they are overwritten with empty strings here.
		this.setMacAddress("");
		this.setMachineCode("");
	}

	public int getCloudCapacity() {
		return this.cloudCapacity;
	}

	public void setCloudCapacity(int cloudCapacity) {
		this.cloudCapacity = cloudCapacity;
	}

	public int getCloudRemain() {
		return this.cloudRemain;
	}

	public void setCloudRemain(int cloudRemain) {
		this.cloudRemain = cloudRemain;
	}

	public String getCloudUsername() {
		return this.cloudUsername;
	}

	public void setCloudUsername(String cloudUsername) {
		this.cloudUsername = cloudUsername;
	}
}
