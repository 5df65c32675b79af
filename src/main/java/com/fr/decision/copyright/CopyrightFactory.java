package com.fr.decision.copyright;

import com.fr.decision.webservice.v10.register.utils.RegisterInfoUtil;
import com.fr.general.CloudCenter;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.fr.decision.copyright.CopyrightConstant.DEFAULT_COPYRIGHT_URL;

/**
 * 版权信息工厂
 */
public class CopyrightFactory {

    public final static String TRIAL_MEDIUM = "trial";
    public final static String LIC_MEDIUM = "lic";

    /**
     * Registry of builders in registration order, created through ActivatorToolBox.sandbox; the
     * order decides which builder the lookups fall back to.
     */
    private static List<CopyrightBuilder> builders = (List<CopyrightBuilder>) ActivatorToolBox.sandbox(new ArrayList<CopyrightBuilder>(), new CopyrightBuilder[0]);

    /**
     * Null is ignored; the same builder can be added more than once.
     */
    public static void register(CopyrightBuilder builder) {
        if (builder == null) {
            return;
        }
        builders.add(builder);
    }

    public static Map<String, String> getCopyrightInfoByLocale(Locale locale) {
        try {
            if (!CloudCenter.getInstance().isDisable()) {
                if (!builders.isEmpty()) {
                    for (CopyrightBuilder builder : builders) {
                        // isPriority may throw, which ends the search and returns the default.
                        if (builder.isPriority()) {
                            return builder.getReportCopyrightInfoByLocale(locale);
                        }
                    }
                    // 没有优先的builder时以最先注册的为准
                    return builders.get(0).getReportCopyrightInfoByLocale(locale);
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().info("fail to get copyright information");
        }

        return getDefaultCopyrightInfo();

    }

    /**
     * 获取商业版管理平台的版权信息
     * @param locale 语言环境
     * @return 版权信息
     */
    public static Map<String, String> getPlatformCopyrightInfoByLocale(Locale locale) {
        try {
            if (!CloudCenter.getInstance().isDisable()) {
                if (!builders.isEmpty()) {
                    for (CopyrightBuilder builder : builders) {
                        if (builder.isPriority()) {
                            return builder.getPlatformCopyrightInfoByLocale(locale);
                        }
                    }
                    // 没有优先的builder时以最先注册的为准
                    return builders.get(0).getPlatformCopyrightInfoByLocale(locale);
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().info("fail to get copyright information");
        }

        // Also reached after a caught exception, so a failing builder still yields the default map
        // here.
        return getDefaultCopyrightInfo();
    }

    /**
     * 获取国际化的默认版权信息
     * @return 默认版权
     */
    public static Map<String, String> getDefaultCopyrightInfo() {
        String loginCopyright = InterProviderFactory.getProvider().getLocText("Dec-Default_Login_Copyright");
        // A result equal to its own key is treated by the check below as a failed lookup; if
        // either text fails, both come from getDefaultCopyrightInfoUS.
        String templateCopyright = InterProviderFactory.getProvider().getLocText("Dec-Default_Template_Copyright");
        // 如果国际化失败, 则使用默认的en_US语言
        if (StringUtils.equals(loginCopyright, "Dec-Default_Login_Copyright") || StringUtils.equals(templateCopyright, "Dec-Default_Template_Copyright")) {
            FineLoggerFactory.getLogger().info("Error happens when reading internationalized string");
            return getDefaultCopyrightInfoUS();
        }

        Map<String, String> result = new HashMap<>();
        result.put("loginCopyright", loginCopyright);
        result.put("templateCopyright", templateCopyright);
        result.put("url", DEFAULT_COPYRIGHT_URL);
        return result;
    }

    /**
     * 获取版权信息的utm_medium追踪信息
     * @return utm_medium
     * @throws Exception 获取注册状态时的异常
     */
    public static String getCopyrightURLMedium() throws Exception {
        String copyrightURLMedium;
        // Status 2 gives lic and every other status gives trial. Exceptions from reading the
        // register status propagate to the caller.
        if (RegisterInfoUtil.generateRegisterStatusInfo().getStatus() == 2) {
            copyrightURLMedium = LIC_MEDIUM;
        } else {
            copyrightURLMedium = TRIAL_MEDIUM;
        }
        return copyrightURLMedium;
    }

    private static Map<String, String> getDefaultCopyrightInfoUS() {
        Map<String, String> result = new HashMap<>();
        // Reads both texts for Locale.US directly, with no check on the result.
        result.put("loginCopyright", InterProviderFactory.getProvider().getLocText("Dec-Default_Login_Copyright", Locale.US));
        result.put("templateCopyright", InterProviderFactory.getProvider().getLocText("Dec-Default_Template_Copyright", Locale.US));
        result.put("url", DEFAULT_COPYRIGHT_URL);
        return result;
    }

}
