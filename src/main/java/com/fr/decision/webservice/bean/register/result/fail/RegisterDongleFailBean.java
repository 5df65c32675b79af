/*
 * Adds a dongle serial check after the license-file checks. When the license reports that its
 * dongle serial does not match, an entry with sign 8 is recorded. That entry pairs the serial read
 * from the attached Elite4 device, as hex, with the serial stored in the license.
 */
package com.fr.decision.webservice.bean.register.result.fail;

import Sense4.Elite4;

import com.fr.decision.webservice.bean.register.result.fail.check.LicMatchChecker;
import com.fr.regist.License;

import java.util.List;

/**
 * dongle方式注册失败结果bean
 */
public class RegisterDongleFailBean extends RegisterFileFailBean {

    @Override
    protected void registerCheckers() {
        // Calling super first registers the file checks before the dongle check.
        super.registerCheckers();
        checker.registerAll(DongleLicMatchChecker.values());
    }

    private enum DongleLicMatchChecker implements LicMatchChecker {

        DONGLE_SERIAL_NOT_MATCH(8, "Dec-Failed_Lic_Dongle_Serial_Not_Match") {
            @Override
            public void check(License license, List<RegisterLocalPairInfo> failedList) {
                if (!license.isDongleSerialNumMatch()) {
                    // The device serial is read only when a mismatch is reported, so no device
                    // read happens on the matching path.
                    String currentRegToolSerial = Elite4.toHexString(Elite4.readElite4Serial());
                    RegisterLocalPairInfo.Builder<String, String> builder = new RegisterLocalPairInfo.Builder<String,
                            String>(getSign(), currentRegToolSerial, license.getDongleSerialNum());
                    builder.match(Boolean.FALSE).reason(getReason());
                    failedList.add(builder.build());
                }
            }
        };

        private int sign;
        private String locale;

        DongleLicMatchChecker(int sign, String locale) {
            this.sign = sign;
            this.locale = locale;
        }

        public int getSign() {
            return sign;
        }

        public String getReason() {
            return locale;
        }
    }

}
