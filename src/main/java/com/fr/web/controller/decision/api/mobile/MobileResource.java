/*
 * Exposes the mobile settings as HTTP endpoints under /{version}/mobile. Each handler passes its
 * work to a singleton service (MobileService, ThemeService, MobileEntryConfigService,
 * MobilePluginService, MobileOtherSettingsService) or to a config or provider lookup. It wraps
 * what comes back in Response.ok, or returns Response.success after a write. Reads and writes of
 * the same setting share a path and differ only by HTTP method. The controller holds no fields, so
 * all state lives behind those services. Only showNodeIcon and downloadPluginBundles write bytes
 * straight to the servlet response instead of returning a JSON body.
 */
package com.fr.web.controller.decision.api.mobile;

import com.fr.base.Base64;
import com.fr.decision.config.mobile.MobileConfig;
import com.fr.decision.fun.mobile.MobileDirectoryProvider;
import com.fr.decision.mobile.ExtraMobileClassManager;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.mobile.AppMsgProxyBean;
import com.fr.decision.webservice.bean.mobile.BIComponentHeightBean;
import com.fr.decision.webservice.bean.mobile.LaunchImageBean;
import com.fr.decision.webservice.bean.mobile.OtherSettingsBean;
import com.fr.decision.webservice.bean.mobile.PluginVersionBean;
import com.fr.decision.webservice.bean.mobile.ProductPlanBean;
import com.fr.decision.webservice.bean.mobile.directory.BannerConfigBean;
import com.fr.decision.webservice.bean.mobile.directory.TemplateConfigBean;
import com.fr.decision.webservice.bean.mobile.qrcode.QRCodeConfigBean;
import com.fr.decision.webservice.bean.mobile.theme.ThemeConfigBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.attach.AttachmentService;
import com.fr.decision.webservice.v10.mobile.MobileEntryConfigService;
import com.fr.decision.webservice.v10.mobile.MobileOtherSettingsService;
import com.fr.decision.webservice.v10.mobile.MobilePluginService;
import com.fr.decision.webservice.v10.mobile.MobileService;
import com.fr.decision.webservice.v10.mobile.ThemeService;
import com.fr.decision.webservice.v10.mobile.directory.MobileT9DirectoryProvider;
import com.fr.general.CommonIOUtils;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.cache.ResourceCache;
import com.fr.web.controller.common.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/{version}/mobile")
public class MobileResource {

    /**
     * Finds the provider whose name() matches the entry style chosen in MobileConfig and returns
     * its style settings. The loop has no break, so if several providers share that name, the last
     * one found wins. If no provider matches, or the matching one returns null, the settings come
     * from a new MobileT9DirectoryProvider. For example, with style "X" and providers named "A"
     * and "X", X's settings are returned. A null selected style never matches, because
     * name().equals(null) is false, so it also falls back to T9.
     */
    @RequestMapping(value = "/directory/style/settings", method = RequestMethod.GET)
    @ResponseBody
    public Response getSelectedStyleSettings(HttpServletRequest req, HttpServletResponse res) {
        // Null here means "no provider matched yet", which the check after the loop depends on.
        Map<Object, Object> styleSettings = null;
        String selectedStyle = MobileConfig.getInstance().getSelectedEntryStyle();
        Set<MobileDirectoryProvider> directorySet = ExtraMobileClassManager.getInstance().getArray("MobileDirectoryProvider");
        for (MobileDirectoryProvider provider : directorySet) {
            if (provider.name().equals(selectedStyle)){
                styleSettings = provider.getStyleSettings();
            }
        }
        if(styleSettings == null){
            styleSettings = new MobileT9DirectoryProvider().getStyleSettings();
        }
        return Response.ok(styleSettings);
    }

    /**
     * Returns the product plan bean from MobileService as it is. Its write counterpart is the PUT
     * on the same path further down.
     */
    @RequestMapping(value = "/productPlan", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(required = false)
    public Response getProductPlan(HttpServletRequest req, HttpServletResponse res) {
        ProductPlanBean bean = MobileService.getInstance().getProductPlan();
        return Response.ok(bean);
    }

    /**
     * Read half of the BI component height setting. The PUT below stores the bean that this call
     * returns.
     */
    @RequestMapping(value = "/bi/component/height", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(required = false)
    public Response getBiComponentHeight(HttpServletRequest req, HttpServletResponse res) {
        BIComponentHeightBean bean = MobileService.getInstance().getBiComponentHeight();
        return Response.ok(bean);
    }

    /**
     * Stores the posted bean through MobileService and replies with a bare success, not the stored
     * value.
     */
    @RequestMapping(value = "/bi/component/height", method = RequestMethod.PUT)
    @ResponseBody
    public Response setBiComponentHeight(HttpServletRequest req, HttpServletResponse res, @RequestBody BIComponentHeightBean bean) {
        MobileService.getInstance().setBiComponentHeight(bean);
        return Response.success();
    }

    @RequestMapping(value = "/productPlan", method = RequestMethod.PUT)
    @ResponseBody
    public Response setProductPlan(HttpServletRequest req, HttpServletResponse res, @RequestBody ProductPlanBean bean) {
        MobileService.getInstance().setProductPlan(bean);
        return Response.success();
    }

    /**
     * The app message proxy setting shares its path with the PUT below. Both go through
     * MobileService.
     */
    @RequestMapping(value = "/app/msg/proxy", method = RequestMethod.GET)
    @ResponseBody
    public Response getAppMsgProxy(HttpServletRequest req, HttpServletResponse res) {
        AppMsgProxyBean bean = MobileService.getInstance().getAppMsgProxy();
        return Response.ok(bean);
    }

    @RequestMapping(value = "/app/msg/proxy", method = RequestMethod.PUT)
    @ResponseBody
    public Response setAppMsgProxy(HttpServletRequest req, HttpServletResponse res, @RequestBody AppMsgProxyBean bean) {
        MobileService.getInstance().setAppMsgProxy(bean);
        return Response.success();
    }

    /**
     * Returns the current QR code configuration. The version path segment is bound but not passed
     * on.
     */
    @RequestMapping(value = "/qrcode", method = RequestMethod.GET)
    @ResponseBody
    public Response getQRCodeConfig(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version) {
        QRCodeConfigBean bean = MobileService.getInstance().getQRCodeConfig();
        return Response.ok(bean);
    }

    /**
     * Saves the QR code configuration and is logged through DecisionControllerLog. It replies with
     * the same bean object it received, not one re-read from MobileService after saving.
     */
    @RequestMapping(value = "/qrcode", method = RequestMethod.PUT)
    @VisitRefer(refer = "decision-management-mobile")
    @ResponseBody
    @DecisionControllerLog(type = "Dec-Mobile_Plate", item = "Dec-Mobile_QR_Code_Config", operate = "Dec-Log_Update")
    public Response setQRCodeConfig(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version, @RequestBody QRCodeConfigBean bean) {
        MobileService.getInstance().setQRCodeConfig(bean);
        //返回最新配置
        return Response.ok(bean);
    }

    /**
     * Returns the same OtherSettingsBean as OtherResource's GET, but on its own path and marked
     * with LoginStatusChecker(required = false).
     */
    @RequestMapping(value = "/global/config", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(required = false)
    public Response getGlobalConfig(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version) {
        OtherSettingsBean bean = MobileOtherSettingsService.getInstance().getOtherSettings();
        return Response.ok(bean);
    }


    /**
     * Hands the raw request to MobileService.getAllEntries. Any exception it throws propagates out
     * of the handler unchanged.
     */
    @RequestMapping(value = "/entries", method = RequestMethod.GET)
    @ResponseBody
    public Response getAllEntries(HttpServletRequest req, HttpServletResponse res) throws Exception {
        return Response.ok(MobileService.getInstance().getAllEntries(req));
    }

    /**
     * Lists the push terminals that MobileService reports as supported.
     */
    @RequestMapping(value = "/push/terminals", method = RequestMethod.GET)
    @ResponseBody
    public Response getPushTerminals(HttpServletRequest req, HttpServletResponse res) {
        return Response.ok(MobileService.getInstance().getSupportPushTerminals());
    }

    /**
     * Replaces the whole launch image setting from one LaunchImageBean. The POST on
     * /launch/{device} below sets a single device's image by id instead.
     */
    @RequestMapping(value = "/launch/image", method = RequestMethod.PUT)
    @VisitRefer(refer = "decision-management-mobile")
    @ResponseBody
    public Response setLaunchImg(HttpServletRequest req, HttpServletResponse res, @RequestBody LaunchImageBean bean) {
        MobileService.getInstance().setLaunchImg(bean);
        return Response.success();
    }

    /**
     * Returns the full launch image bean. The overload on /launch/{device} returns only one
     * device's image string.
     */
    @RequestMapping(value = "/launch/image", method = RequestMethod.GET)
    @LoginStatusChecker(required = false)
    @ResponseBody
    public Response getLaunchImg(HttpServletRequest req, HttpServletResponse res){
        LaunchImageBean launchImg = MobileService.getInstance().getLaunchImg();
        return Response.ok(launchImg);
    }

    /**
     * Sets one device's launch image. The device comes from the path and the image id from the
     * required "id" request parameter.
     */
    @RequestMapping(value = "/launch/{device}", method = RequestMethod.POST)
    @VisitRefer(refer = "decision-management-mobile")
    @ResponseBody
    public Response setLaunchImg(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("device") String device, @RequestParam("id") String img) {
        MobileService.getInstance().setLaunchImg(device, img);
        return Response.success();
    }

    /**
     * Returns the launch image string that MobileService holds for the given device path segment.
     */
    @RequestMapping(value = "/launch/{device}", method = RequestMethod.GET)
    @LoginStatusChecker(required = false)
    @ResponseBody
    public Response getLaunchImg(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("device") String device){
        String launchImg = MobileService.getInstance().getLaunchImg(device);
        return Response.ok(launchImg);
    }

    /**
     * Returns the whole theme configuration. The GET on /theme below returns only the active
     * theme's style map.
     */
    @RequestMapping(value = "/config/theme", method = RequestMethod.GET)
    @ResponseBody
    public Response getThemeConfig(HttpServletRequest req, HttpServletResponse res){
        ThemeConfigBean themeConfig = ThemeService.getInstance().getThemeConfig();
        return Response.ok(themeConfig);
    }

    /**
     * Switches the theme to the one named by the required "id" parameter, through ThemeService.
     */
    @RequestMapping(value = "/config/theme", method = RequestMethod.POST)
    @VisitRefer(refer = "decision-management-mobile")
    @ResponseBody
    public Response setTheme(HttpServletRequest req, HttpServletResponse res,
                             @RequestParam("id") String id) {
        ThemeService.getInstance().setTheme(id);
        return Response.success();
    }

    /**
     * Returns the banner configuration of the mobile entry page.
     */
    @RequestMapping(value = "/entry/banner", method = RequestMethod.GET)
    @ResponseBody
    public Response getBanner() {
        BannerConfigBean bannerConfig = MobileEntryConfigService.getInstance().getBannerConfig();
        return Response.ok(bannerConfig);
    }

    /**
     * Returns the template configuration of the mobile entry page from MobileEntryConfigService.
     */
    @RequestMapping(value = "/entry/template", method = RequestMethod.GET)
    @ResponseBody
    public Response getTemplate() {
        TemplateConfigBean bannerConfig = MobileEntryConfigService.getInstance().getTemplateConfig();
        return Response.ok(bannerConfig);
    }

    /**
     * Returns the active theme's style as a raw Map, not as a typed bean.
     */
    @RequestMapping(value = "/theme", method = RequestMethod.GET)
    @ResponseBody
    public Response getActiveThemeInfo() {
        Map themeStyle = ThemeService.getInstance().getActiveThemeStyle();
        return Response.ok(themeStyle);
    }


    /**
     * "appVersion" is a required request parameter, so Spring rejects calls without it before this
     * method runs. The filtering by version is done in MobilePluginService.
     */
    @RequestMapping(value = "/plugins", method = RequestMethod.GET)
    @ResponseBody
    public Response getAllAvailablePlugins(@RequestParam(value = "appVersion") String appVersion) {
        List<PluginVersionBean> supportedPlugins = MobilePluginService.getInstance().getSupportedPlugins(appVersion);
        return Response.ok(supportedPlugins);
    }

    /**
     * Streams a zip of the named plugin bundles for one platform. The content type and
     * Content-Disposition header are set before getOutputStream, because headers set after the
     * response is committed are ignored. Any failure is logged, then rethrown wrapped in an
     * IOException. The stream is closed in finally either way.
     */
    @RequestMapping(value = "/plugins/download", method = RequestMethod.GET)
    @ResponseBody
    public Response downloadPluginBundles(HttpServletRequest req, HttpServletResponse res,
                                          @RequestParam(value = "names") List<String> names, @RequestParam(value = "platform") String platform)
            throws IOException {
        // Declared outside the try block so that the finally block can reach it and close it.
        OutputStream output = null;
        try {
            // The whole bundle is built in memory as one byte array before any of it is written.
            byte[] bytes = MobilePluginService.getInstance().getPluginZipBundle(names, platform);
            res.setContentType("application/x-zip-compressed");
            res.setHeader("Content-Disposition", "attachment;filename=mobile.zip");
            output = res.getOutputStream();
            output.write(bytes);
            output.flush();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("error in get mobile plugin bundles", e);
            throw new IOException(e);
        } finally {
            CommonIOUtils.close(output);
        }
        return Response.success();
    }

    /**
     * Serves an entry icon. If MobileEntryConfigService maps nodeIcon to an embedded resource
     * path, that resource is streamed directly. Otherwise nodeIcon is passed to AttachmentService
     * along with format and adjust. So adjust only affects the attachment branch.
     */
    @RequestMapping(value = "/entry/icon/{nodeIcon}", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(required = false)
    @ResourceCache
    public void showNodeIcon(HttpServletRequest req, HttpServletResponse res,
                             @PathVariable("nodeIcon") String nodeIcon,
                             @RequestParam(value = "adjust", required = false) boolean adjust,
                             @RequestParam(value = "format", required = false) String format) throws Exception {

        // A non-empty path means the icon is a built-in resource, not an uploaded attachment.
        String iconPath = MobileEntryConfigService.getInstance().getEmbedIconPath(nodeIcon);
        if (StringUtils.isNotEmpty(iconPath)) {
            InputStream is = null;
            OutputStream output = null;
            try {
                is = ResourceUtils.readResourceByWeb(iconPath);
                // Reads the whole icon into memory, so the base64 branch can re-encode it before
                // anything is written.
                byte[] bytes = ResourceIOUtils.inputStream2Bytes(is);
                // With format "base64" the body becomes the Base64 text of the image and no
                // content type is set. For example, 3 image bytes become 4 ASCII characters. Any
                // other format, or none, sends the raw bytes as image/png.
                if("base64".equals(format)){
                    // Base64 output is plain ASCII, so ISO-8859-1 maps each character to exactly
                    // one byte.
                    bytes = Base64.encode(bytes).getBytes("ISO-8859-1");
                } else {
                    res.setContentType("image/png");
                }
                output = res.getOutputStream();
                output.write(bytes);
                output.flush();
            } finally {
                CommonIOUtils.close(output);
                CommonIOUtils.close(is);
            }
        } else {
            // The attachment service writes to the response itself, so nothing more is done here.
            AttachmentService.getInstance().showImage(req, res, nodeIcon, format, adjust);
        }
    }

    /**
     * Returns the WebSocket configuration built by WebServiceUtils.createWebSocketConfig.
     */
    @RequestMapping(value = "/socket", method = RequestMethod.GET)
    @ResponseBody
    public Response getWebSocketInfo(){
        return Response.ok(WebServiceUtils.createWebSocketConfig());
    }

}
