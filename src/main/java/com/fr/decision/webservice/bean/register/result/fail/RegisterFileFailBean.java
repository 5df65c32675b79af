/*
 * Runs the license-file checks. Each constant of the private checker enum tests one property of
 * the current license. When that test fails, it appends an entry holding its sign, the local
 * value, the license value and a locale key as the reason, with match false. Signs 1 to 7 cover
 * version, app name, app content, UUID, MAC address, overdue and multi-server failures. Both
 * subclasses here call this registration first and add their own checks after it.
 */
package com.fr.decision.webservice.bean.register.result.fail;

import com.fr.base.regist.LicenseInfoUtils;
import com.fr.decision.webservice.bean.register.result.fail.check.LicMatchChecker;
import com.fr.general.AppContentGenerator;
import com.fr.general.GeneralUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.License;
import com.fr.stable.ProductConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 以文件方式注册失败的结果bean
 */
public class RegisterFileFailBean extends RegisterLocalFailBean {


    /**
     * Registers every file check. RegisterLocalFailBean calls this from its constructor before
     * running the checker.
     */
    @Override
    protected void registerCheckers() {
        checker.registerAll(FileLicMatchChecker.values());
    }


    private enum FileLicMatchChecker implements LicMatchChecker {

        // 判断license的基本信息是否发生改变
        VERSION_NOT_MATCH(1, "Dec-Failed_Lic_Version_Not_Match") {
            @Override
            public void check(License license, List<RegisterLocalPairInfo> failedList) {
                if (!license.isVersionMatch()) {
                    RegisterLocalPairInfo.Builder<String, String> builder = new RegisterLocalPairInfo.Builder<String,
                            String>(getSign(), ProductConstants.VERSION, license.getVersion());
                    builder.match(Boolean.FALSE).reason(getReason());
                    failedList.add(builder.build());
                }
            }
        },
        APP_NAME_NOT_MATCH(2, "Dec-Failed_Lic_AppName_Not_Match") {
            @Override
            public void check(License license, List<RegisterLocalPairInfo> failedList) {
                if (!license.isAppNameMatch()) {
                    RegisterLocalPairInfo.Builder<String, String> builder = new RegisterLocalPairInfo.Builder<String,
                            String>(getSign(), LicenseInfoUtils.getLicCompatibleAppName(), license.getAppName());
                    builder.match(Boolean.FALSE).reason(getReason());
                    failedList.add(builder.build());
                }
            }
        },
        APP_CONTENT_NOT_MATCH(3, "Dec-Failed_Lic_AppContent_Not_Match") {
            @Override
            public void check(License license, List<RegisterLocalPairInfo> failedList) {
                if (!license.isAppContentMatch()) {
                    RegisterLocalPairInfo.Builder<String, String> builder = new RegisterLocalPairInfo.Builder<String,
                            String>(getSign(), AppContentGenerator.generateAppContent(), license.getAppContent());
                    builder.match(Boolean.FALSE).reason(getReason());
                    failedList.add(builder.build());
                }
            }
        },
        UUID_NOT_MATCH(4, "Dec-Failed_Lic_UUID_Not_Match") {
            @Override
            public void check(License license, List<RegisterLocalPairInfo> failedList) {
                if (!license.isUUIDMatch()) {
                    RegisterLocalPairInfo.Builder<String, String> builder = new RegisterLocalPairInfo.Builder<String,
                            String>(getSign(), GeneralUtils.getUUID(), license.getUUID());
                    builder.match(Boolean.FALSE).reason(getReason());
                    failedList.add(builder.build());
                }
            }
        },
        MAC_ADDRESS_NOT_MATCH(5, "Dec-Failed_Lic_MacAddress_Not_Match") {
            @Override
            public void check(License license, List<RegisterLocalPairInfo> failedList) {
                // Reading local MAC addresses can throw. Any exception is logged and no entry is
                // added, so this check itself never throws.
                try {
                    if (!license.isMacAddressMatch()) {
                        String[] macAddresses = GeneralUtils.getMacAddresses();
                        // Local side is an array of all local addresses while the license side is
                        // one string, hence the String[] type parameter.
                        RegisterLocalPairInfo.Builder<String[], String> builder = new RegisterLocalPairInfo.Builder
                                <String[], String>(getSign(), macAddresses, license.getMacAddress());
                        builder.match(Boolean.FALSE).reason(getReason());
                        failedList.add(builder.build());
                    }
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("Get MacAddress failed");
                }
            }
        },
        LIC_OVERTIME(6, "Dec-Failed_Lic_Overdue") {
            @Override
            public void check(License license, List<RegisterLocalPairInfo> failedList) {
                // Unlike the match checks above, this one adds an entry when the condition is
                // true.
                if (license.isOvertime()) {
                    String deadLineStr;
                    long deadline = license.deadline();
                    // A deadline of Long.MAX_VALUE has no calendar date, so it is shown as an
                    // empty string. Other epoch-millisecond values are formatted as yyyy-MM-dd in
                    // the default time zone.
                    if (Long.MAX_VALUE == deadline) {
                        deadLineStr = "";
                    } else {
                        Date deadDate = new Date(deadline);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        deadLineStr = dateFormat.format(deadDate);
                    }
                    RegisterLocalPairInfo.Builder<String, String> builder = new RegisterLocalPairInfo.Builder<String,
                            String>(getSign(), "", deadLineStr);
                    builder.match(Boolean.FALSE).reason(getReason());
                    failedList.add(builder.build());
                }
            }
        },
        MULTI_SERVER(7, "Dec-Failed-Lic_Multi_Server") {
            @Override
            public void check(License license, List<RegisterLocalPairInfo> failedList) {
                if (license.isMultiServer()) {
                    RegisterLocalPairInfo.Builder<String, String> builder = new RegisterLocalPairInfo.Builder<String,
                            String>(getSign(), "", "");
                    builder.match(Boolean.FALSE).reason(getReason());
                    failedList.add(builder.build());
                }
            }
        };

        /**
         * Sign is copied into each entry this constant adds. Locale is returned by getReason and
         * stored as that entry's failed reason.
         */
        private int sign;
        private String locale;

        FileLicMatchChecker(int sign, String locale) {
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
