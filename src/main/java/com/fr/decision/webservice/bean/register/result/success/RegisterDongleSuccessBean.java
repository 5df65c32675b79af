/*
 * Adds the dongle serial, read from the core license context, to the fields that the parent
 * constructor fills from the current License.
 */
package com.fr.decision.webservice.bean.register.result.success;

import com.fr.regist.FRCoreContext;
import com.fr.regist.LicenseItem;

public class RegisterDongleSuccessBean extends RegisterSuccessBean {

	private String dongleSerialNumber;

	public RegisterDongleSuccessBean() {
		this.dongleSerialNumber = FRCoreContext.getLicenseItem(LicenseItem.RegtoolSerial);
	}

	public String getDongleSerialNumber() {
		return this.dongleSerialNumber;
	}

	public void setDongleSerialNumber(String dongleSerialNumber) {
		this.dongleSerialNumber = dongleSerialNumber;
	}
}
