package com.fr.decision.copyright;

import com.fr.general.CloudCenter;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static com.fr.decision.copyright.CopyrightConstant.COPYRIGHT_KEY;
import static com.fr.decision.copyright.CopyrightConstant.COUNTRY_AND_LANGUAGE_SEPARATOR;
import static com.fr.decision.copyright.CopyrightConstant.KEY_AND_LOCALE_SEPARATOR;
import static com.fr.decision.copyright.CopyrightConstant.URL_AND;
import static com.fr.decision.copyright.CopyrightConstant.URL_COLON;
import static com.fr.decision.copyright.CopyrightConstant.URL_EQUAL;
import static com.fr.decision.copyright.CopyrightConstant.URL_PROTOCOL;
import static com.fr.decision.copyright.CopyrightConstant.URL_QUESTION;
import static com.fr.decision.copyright.CopyrightConstant.URL_SEPARATOR;
import static com.fr.decision.copyright.CopyrightConstant.UTM_CAMPAIGN;
import static com.fr.decision.copyright.CopyrightConstant.UTM_MEDIUM;
import static com.fr.decision.copyright.CopyrightConstant.UTM_SOURCE;

public abstract class AbstractCopyrightBuilder implements CopyrightBuilder {

    @Override
    public Map<String, String> getReportCopyrightInfoByLocale(Locale locale) throws Exception {
        // The lookup returns a new HashMap on every path, so replacing url here alters no shared
        // map.
        Map<String, String> map = getCopyrightInfoByLocale(locale);
        String originalUrl = map.get("url");
        String url = joinReportCopyrightURL(originalUrl);
        map.put("url", url);

        return map;
    }

    @Override
    public Map<String, String> getPlatformCopyrightInfoByLocale(Locale locale) throws Exception {
        Map<String, String> map = getCopyrightInfoByLocale(locale);
        String originalUrl = map.get("url");
        String url = joinPlatformCopyrightURL(originalUrl);
        map.put("url", url);

        return map;
    }

    private Map<String, String> getCopyrightInfoByLocale(Locale locale) {
        String countryKey = COPYRIGHT_KEY + KEY_AND_LOCALE_SEPARATOR + locale.getLanguage() + COUNTRY_AND_LANGUAGE_SEPARATOR + locale.getCountry();
        Map<String, String> map = getCopyrightInfoByKey(countryKey);
        if (map.isEmpty()) {
            String languageKey = COPYRIGHT_KEY + KEY_AND_LOCALE_SEPARATOR + locale.getLanguage();
            map = getCopyrightInfoByKey(languageKey);
        }
        // Reached when both keys give empty maps, whether their conf was empty or its JSON failed
        // to parse.
        if (map.isEmpty()) {
            FineLoggerFactory.getLogger().info("Error happens when connecting to CloudCenter");
            map = CopyrightFactory.getDefaultCopyrightInfo();
        }

        return map;
    }

    private Map<String, String> getCopyrightInfoByKey(String key) {
        // An empty string is the default when the key has no conf; it skips parsing and yields an
        // empty map.
        String rep = CloudCenter.getInstance().acquireConf(key, "");
        if (StringUtils.isNotEmpty(rep)) {
            try {
                Map<String, String> result = new HashMap<>();
                ObjectMapper mapper = new ObjectMapper();
                Map<String, String> map = mapper.readValue(rep, new TypeReference<Map<String, String>>() {
                });
                // Renames the snake_case keys to the camelCase names that callers read. A key
                // missing from the JSON is stored as null, and the map still counts as found
                // because it is not empty.
                result.put("loginCopyright", map.get("login_copyright"));
                result.put("templateCopyright", map.get("template_copyright"));
                result.put("url", map.get("url"));
                return result;
            } catch (IOException e) {
                // 转换失败，使用默认版权
            }
        }
        return new HashMap<>();
    }

    protected String joinCopyrightURL(String originalUrl, String utmSource, String utmMedium, String utmCampaign) {
        return StableUtils.pathJoin(URL_PROTOCOL + URL_COLON + URL_SEPARATOR + URL_SEPARATOR + originalUrl,
                URL_QUESTION +
                        UTM_SOURCE + URL_EQUAL + utmSource + URL_AND +
                        UTM_MEDIUM + URL_EQUAL + utmMedium + URL_AND +
                        UTM_CAMPAIGN + URL_EQUAL + utmCampaign);
    }

}
