/*
 * Adds one check to the license-file checks: it reads the cloud connector's status and turns its
 * message into a failure entry. The message is matched against a table of cloud error codes. A
 * match gives that code's sign and locale key as the reason. A non-empty message that matches no
 * code is kept as the reason itself, with sign 9. Every entry has empty local and license values
 * and match set to false.
 */
package com.fr.decision.webservice.bean.register.result.fail;

import com.fr.decision.webservice.bean.register.result.fail.check.LicMatchChecker;
import com.fr.json.JSONObject;
import com.fr.license.cloud.CloudServerBridge;
import com.fr.regist.License;
import com.fr.stable.StringUtils;
import com.fr.third.javax.annotation.Nullable;

import java.util.List;

/**
 * 注册到云服务结果Bean
 *
 */
public class RegisterCloudFailBean extends RegisterFileFailBean {

    private static final long serialVersionUID = 4599058873426392431L;

    @Override
    protected void registerCheckers() {
        // The file checks are registered first, so the cloud message check is added after them.
        super.registerCheckers();
        checker.register(CloudLicMatchChecker.CLOUD_FAILED_MESSAGE);
    }

    /**
     * Checks that only read outside state, here the cloud connector, ignoring the license
     * argument.
     */
    public enum CloudLicMatchChecker implements LicMatchChecker {

        CLOUD_FAILED_MESSAGE {

            private static final String MESSAGE_KEY = "message";

            @Override
            public void check(License license, List<RegisterLocalPairInfo> failedList) {
                JSONObject status = CloudServerBridge.getConnector().getStatus();
                // With no message key in the status nothing is added, so a status without a
                // message records no cloud failure.
                if (status.has(MESSAGE_KEY)) {
                    String reason = CloudServerBridge.getConnector().getStatus().optString(MESSAGE_KEY);
                    RegisterLocalPairInfo info = CloudFailErrorMsg.buildSpecInfo(reason);
                    // buildSpecInfo returns null only for an empty reason, such as a message key
                    // holding an empty string.
                    if (info != null) {
                        failedList.add(info);
                    }
                }
            }
        }
    }

    /**
     * Table of cloud error codes. Each pairs a sign, a code searched for in the cloud message, and
     * a locale key stored as the failure reason.
     */
    public enum CloudFailErrorMsg {

        JSON_PARSER_ERROR(9, "10000", "Dec-Failed_Lic_Json_Parser_Error"),
        PARAM_INPUT_ERROR(9, "10001", "Dec-Failed_Lic_Param_Input_Error"),
        LICENSE_EXPIRED(9, "30000", "Dec-Failed_Lic_License_Expired"),
        ACCOUNT_STATUS_ERROR(9, "30002", "Dec-Failed_Lic_Account_Status_Error"),
        ACCOUNT_INPUT_ERROR(9, "30006", "Dec-Failed_Lic_Account_Input_Error"),

        DO_NOT_NEED_DEACTIVATE(10, "20000", "Dec-Failed_Lic_Do_Not_Need_Deactivate"),
        MYSQL_UPDATE_ERROR(10, "20001", "Dec-Failed_Lic_Mysql_Update_Error"),
        REDIS_UPDATE_ERROR(10, "20002", "Dec-Failed_Lic_Redis_Update_Error"),
        REPORT_VERSION_ERROR(10, "30001", "Dec-Failed_Lic_Report_Version_Error"),
        LICENSE_IP_ERROR(10, "30003", "Dec-Failed_Lic_License_Ip_Error"),
        LICENSE_DOMAIN_ERROR(10, "30004", "Dec-Failed_Lic_License_Domain_Error"),
        LICENSE_APPNAME_ERROR(10, "30005", "Dec-Failed_Lic_License_Appname_Error"),
        REGISTER_OUT_OF_LIMIT(10, "30007", "Dec-Failed_Lic_Register_Out_Of_Limit");

        /**
         * Sign is 9 or 10 for all constants here; it is copied into the built entry.
         */
        private int sign;
        private String errorCode;
        private String locale;

        CloudFailErrorMsg(int sign, String errorCode, String locale) {
            this.sign = sign;
            this.errorCode = errorCode;
            this.locale = locale;
        }

        public int getSign() {
            return sign;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getLocale() {
            return locale;
        }

        public static final String COMMA = ",";

        /**
         * Turns a cloud message into a failure entry, or null when the message is null or empty.
         */
        @Nullable
        public static RegisterLocalPairInfo buildSpecInfo(String reason) {
            if (StringUtils.isEmpty(reason)) {
                return null;
            }

            // Constants are scanned in declaration order and the first code found in the message
            // wins. The test is containment, not equality, so a message such as "code 30003, bad
            // ip" maps to LICENSE_IP_ERROR.
            for (CloudFailErrorMsg value : CloudFailErrorMsg.values()) {
                String errorCode = value.getErrorCode();
                if (reason.contains(errorCode)) {
                    RegisterLocalPairInfo.Builder<String, String> builder =
                            new RegisterLocalPairInfo.Builder<>(value.getSign(), StringUtils.EMPTY, StringUtils.EMPTY);
                    return builder.match(Boolean.FALSE).reason(value.getLocale()).build();
                }
            }

            // No known code matched, so the raw message becomes the reason.
            return buildCompatibleInfo(reason);
        }

        /**
         * Fallback entry uses sign 9, like the first group of codes, and keeps the message text
         * unchanged.
         */
        private static RegisterLocalPairInfo buildCompatibleInfo(String reason) {
            RegisterLocalPairInfo.Builder<String, String> builder =
                    new RegisterLocalPairInfo.Builder<>(9, StringUtils.EMPTY, StringUtils.EMPTY);
            return builder.match(Boolean.FALSE).reason(reason).build();
        }
    }
}
