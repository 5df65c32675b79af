/*
 * Exposes the web security switches, request rate limits, blocked-IP list and watermark settings
 * as beans, reading from and writing to configuration singletons. Reads copy values from
 * WebSecurityConfig or WatermarkConfig into a fresh bean. Writes hand their setters to
 * Configurations.update inside a worker that names the single configuration class being changed.
 * Watermark writes enforce minimum gaps and turn a "#rrggbb" string into a Color, and
 * colorToString turns it back on read. Before watermark text is evaluated for a request, the
 * bean's field values must pass a pattern check that rejects script, eval( and expression(
 * content.
 */
package com.fr.decision.webservice.v10.security;

import com.fr.decision.config.WatermarkConfig;
import com.fr.decision.security.WatermarkData;
import com.fr.decision.security.WatermarkTextType;
import com.fr.decision.security.WebSecurityContext;
import com.fr.decision.security.base.WatermarkNamespace;
import com.fr.decision.security.entity.BlockIpEntity;
import com.fr.decision.system.SystemContext;
import com.fr.decision.webservice.bean.security.AccessControlBean;
import com.fr.decision.webservice.bean.security.SecurityBean;
import com.fr.decision.webservice.bean.security.WatermarkBean;
import com.fr.decision.webservice.exception.security.ExistXssStringException;
import com.fr.decision.webservice.exception.security.WatermarkConfigOutOfRangeException;
import com.fr.script.Calculator;
import com.fr.security.WebSecurityConfig;
import com.fr.stable.query.data.DataList;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class SecurityService {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static SecurityService instance = null;

    /**
     * setWatermarkConfig rejects smaller gaps, so a horizontal gap of 99 or a vertical gap of 49
     * throws, while exactly 100 and 50 are accepted.
     */
    private final static int MIN_HORIZONTALGAP = 100;//水印最小横向间隔
    private final static int MIN_VERTICALGAP = 50;//水印最小纵向间隔

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static SecurityService getInstance() {
        if (instance == null) {
            synchronized (SecurityService.class) {
                if (instance == null) {
                    instance = new SecurityService();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a snapshot of the header and response toggles. Later configuration changes do not
     * alter a bean that has already been returned.
     */
    public SecurityBean getSecurityBean() {
        SecurityBean headerBean = new SecurityBean();
        headerBean.setSecurityCookieEnabled(WebSecurityConfig.getInstance().isSecurityCookieEnabled());
        headerBean.setHstsEnabled(WebSecurityConfig.getInstance().isHstsEnabled());
        headerBean.setFileVerificationEnabled(WebSecurityConfig.getInstance().isFileVerificationEnabled());
        headerBean.setRemoteEvaluateLimitEnabled(WebSecurityConfig.getInstance().isRemoteEvaluateLimitEnabled());
        headerBean.setHttpHeadersEnabled(WebSecurityConfig.getInstance().isHttpHeadersEnabled());
        headerBean.setContentSecurityPolicyEnabled(WebSecurityConfig.getInstance().isContentSecurityPolicyEnabled());
        headerBean.setContentTypeOptionsEnabled(WebSecurityConfig.getInstance().isContentTypeOptionsEnabled());
        headerBean.setCacheControlEnabled(WebSecurityConfig.getInstance().isCacheControlEnabled());
        headerBean.setFrameOptionsEnabled(WebSecurityConfig.getInstance().isFrameOptionsEnabled());
        headerBean.setXssProtectionEnabled(WebSecurityConfig.getInstance().isXssProtectionEnabled());
        headerBean.setSecuredResponse(WebSecurityConfig.getInstance().isSecuredResponse());
        return headerBean;
    }

    /**
     * Copies every toggle from the bean inside a worker. The parameter is final because the
     * anonymous worker reads it when run.
     */
    public void setSecurityBean(final SecurityBean headerBean) {
        Configurations.update(new WorkerAdaptor(WebSecurityConfig.class) {
            @Override
            public void run() {
                WebSecurityConfig.getInstance().setSecurityCookieEnabled(headerBean.isSecurityCookieEnabled());
                WebSecurityConfig.getInstance().setHstsEnabled(headerBean.isHstsEnabled());
                WebSecurityConfig.getInstance().setFileVerificationEnabled(headerBean.isFileVerificationEnabled());
                WebSecurityConfig.getInstance().setRemoteEvaluateLimitEnabled(headerBean.isRemoteEvaluateLimitEnabled());
                WebSecurityConfig.getInstance().setHttpHeadersEnabled(headerBean.isHttpHeadersEnabled());
                WebSecurityConfig.getInstance().setFrameOptionsEnabled(headerBean.isFrameOptionsEnabled());
                WebSecurityConfig.getInstance().setXssProtectionEnabled(headerBean.isXssProtectionEnabled());
                WebSecurityConfig.getInstance().setContentSecurityPolicyEnabled(headerBean.isContentSecurityPolicyEnabled());
                WebSecurityConfig.getInstance().setContentTypeOptionsEnabled(headerBean.isContentTypeOptionsEnabled());
                WebSecurityConfig.getInstance().isCacheControlEnabled(headerBean.isCacheControlEnabled());
                WebSecurityConfig.getInstance().setSecuredResponse(headerBean.isSecuredResponse());
            }
        });
    }

    public AccessControlBean getAccessControlBean() {
        AccessControlBean bean = new AccessControlBean();
        bean.setRateLimitCount(WebSecurityConfig.getInstance().getRateLimitCount());
        bean.setRateLimitUnitTime(WebSecurityConfig.getInstance().getRateLimitUnitTime());
        bean.setRateLimitEnabled(WebSecurityConfig.getInstance().getRateLimitEnabled());
        return bean;
    }

    /**
     * Writes the enabled flag from bean.isRateLimitEnabled, while getAccessControlBean reads it
     * through getRateLimitEnabled.
     */
    public void setAccessControlBean(final AccessControlBean bean) {
        Configurations.update(new WorkerAdaptor(WebSecurityConfig.class) {
            @Override
            public void run() {
                WebSecurityConfig.getInstance().setRateLimitCount(bean.getRateLimitCount());
                WebSecurityConfig.getInstance().setRateLimitUnitTime(bean.getRateLimitUnitTime());
                WebSecurityConfig.getInstance().setRateLimitEnabled(bean.isRateLimitEnabled());
            }
        });
    }

    /**
     * Builds a map with keys items, total and page. The page number is echoed back as given, and
     * total is the query's overall count rather than the size of this page.
     */
    public Map<String, Object> getBlackIpList(int page, int count) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>(count);
        DataList<BlockIpEntity> blockIps = WebSecurityContext.getInstance().getBlockIps(page, count);
        result.put("items", blockIps.getList());
        result.put("total", blockIps.getTotalCount());
        result.put("page", page);
        return result;
    }

    /**
     * The entity is fetched before the stored record is removed so that its IP is still at hand
     * for WebSecurityContext.removeBlockIp. Returns true whenever no exception is thrown.
     */
    public boolean deleteBlockIp(String id) throws Exception {
        BlockIpEntity byId = (BlockIpEntity) SystemContext.getInstance().getBlockIpController().getById(id);
        SystemContext.getInstance().getBlockIpController().remove(id);
        WebSecurityContext.getInstance().removeBlockIp(byId.getIp());
        return true;
    }

    /**
     * 获取水印信息
     */
    public WatermarkBean getWatermarkBean() {
        WatermarkBean bean = new WatermarkBean();
        WatermarkData data = WatermarkConfig.getInstance().getWatermarkData();
        bean.setValid(WatermarkConfig.getInstance().isValid());
        // The color is stored as a Color but sent as a "#rrggbb" string.
        bean.setColor(colorToString(data.getColor()));
        bean.setFontSize(data.getFontSize());
        bean.setText(data.getText());
        // The enum is exposed through its value(), which WatermarkTextType.parse turns back into
        // the enum in setWatermarkConfig.
        bean.setTextType(data.getTextType().value());
        bean.setHorizontalGap(data.getHorizontalGap());
        bean.setVerticalGap(data.getVerticalGap());
        return bean;
    }

    /**
     * The gaps are checked first, so out-of-range input throws before any WatermarkData is built
     * or saved.
     */
    public void setWatermarkConfig(final WatermarkBean bean) {
        final int horizontalGap = bean.getHorizontalGap();
        int verticalGap = bean.getVerticalGap();
        if (horizontalGap < MIN_HORIZONTALGAP || verticalGap < MIN_VERTICALGAP) {
            throw new WatermarkConfigOutOfRangeException();
        }

        final WatermarkData data = new WatermarkData();
        // Drops the leading character and parses the rest as hex. For example, "#ff8000" gives
        // 0xFF8000, which is Color(255,128,0). A string that is not hex makes parseInt throw, and
        // nothing is saved.
        Color color = new Color(Integer.parseInt(bean.getColor().substring(1), 16));
        data.setColor(color);
        data.setFontSize(bean.getFontSize());
        data.setHorizontalGap(horizontalGap);
        data.setVerticalGap(verticalGap);

        WatermarkTextType textType = WatermarkTextType.parse(bean.getTextType());
        data.setTextType(textType);
        // Only the FORMULA type takes the submitted text. Every other type keeps the text already
        // stored in the configuration and ignores the bean's text.
        if (!(textType == WatermarkTextType.FORMULA)) {
            //普通文字不进行修改
            data.setText(WatermarkConfig.getInstance().getWatermarkData().getText());
        } else {
            data.setText(bean.getText());
        }

        // The valid flag and the new data are written in the same worker.
        Configurations.update(new WorkerAdaptor(WatermarkConfig.class) {
            @Override
            public void run() {
                WatermarkConfig.getInstance().setValid(bean.isValid());
                WatermarkConfig.getInstance().setWatermarkData(data);
            }
        });
    }

    /**
     * Unlike getWatermarkBean, which returns the raw stored text, this version evaluates the text
     * against the given request.
     */
    public WatermarkBean getParsedWatermarkBean(HttpServletRequest req) throws Exception {
        return parseWatermarkText(req, getWatermarkBean());
    }

    /**
     * 水印公式解析
     */
    public WatermarkBean parseWatermarkText(HttpServletRequest req, WatermarkBean bean) throws Exception {
        //防止xss
        checkXss(bean.getFieldValueString());
        // A calculator is created per request and passed with the raw text to the parsed text
        // type. Its generated text replaces the bean's text in place, and the same bean is
        // returned.
        Calculator c = WatermarkNamespace.createCalculator(req);
        String realText = WatermarkTextType.parse(bean.getTextType()).generateWaterMarkText(c, bean.getText());
        bean.setText(realText);
        return bean;
    }

    /**
     * 检测字符串（去除空格后）是否含有xss内容
     *
     * @param xssString 待检测的字符串，含有xss内容时抛出异常
     */
    public static void checkXss(String xssString) throws Exception {
        // Only the space character is removed, so input such as "eval ( x )" becomes "eval(x)"
        // before matching.
        String tmpString = xssString.replaceAll(" ", "");

        // matches() must cover the whole string, which is why each pattern begins and ends with
        // .*. Any single match throws.
        if (SCRIPT_PATTERN.matcher(tmpString).matches() || EVAL_PATTERN.matcher(tmpString).matches() || EXPRESSION_PATTERN.matcher(tmpString).matches()) {
            throw new ExistXssStringException();
        }
    }

    /**
     * Matching is case-insensitive, so "SCRIPT>" and "</Script>" both match.
     */
    private static final Pattern SCRIPT_PATTERN = Pattern.compile(".*script>.*", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    /**
     * DOTALL lets .* cross line breaks, so "eval(" followed anywhere later by ")" matches.
     */
    private static final Pattern EVAL_PATTERN = Pattern.compile(".*eval\\((.*?)\\).*", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    /**
     * Has the same shape as EVAL_PATTERN but looks for "expression(".
     */
    private static final Pattern EXPRESSION_PATTERN = Pattern.compile(".*expression\\((.*?)\\).*", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    //把color转换为16进制rgb的字符串
    private String colorToString(Color color) {
        // Masking with 0xffffff drops the alpha byte, and the loop restores the leading zeros that
        // toHexString omits. For example, Color(0,0,255) gives 0xff, which becomes "ff", then
        // "0000ff", then "#0000ff".
        StringBuilder colorString = new StringBuilder(Integer.toHexString(color.getRGB() & 0xffffff));
        while (colorString.length() < 6) {
            colorString.insert(0, "0");
        }
        colorString.insert(0, "#");
        return colorString.toString();
    }

}
