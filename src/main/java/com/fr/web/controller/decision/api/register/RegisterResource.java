/*
 * Serves licence registration under /{version}/register: reading registration and function info,
 * exporting node and project data, uploading licence files, activating plugin licences, and
 * connecting to public-cloud, private-cloud and dongle licence sources. It also produces a
 * migration captcha and a service certificate and removes the licence. Each handler delegates to
 * RegisterService or RegisterAttachService, then either wraps the result in Response.ok or, for
 * void handlers, lets the service write straight to the HttpServletResponse. The class holds no
 * state. Licence removal is spread over three calls: GET /remove reports a status code,
 * /remove/captcha supplies a code inside a message, and POST /remove passes a count and a captcha
 * to the service.
 */
package com.fr.web.controller.decision.api.register;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionConfigChecker;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.register.RegisterBean;
import com.fr.decision.webservice.bean.register.RegisterCertificateBean;
import com.fr.decision.webservice.bean.register.RegisterGenericBean;
import com.fr.decision.webservice.exception.captcha.licmigrate.LicMigrateEnterCaptchaException;
import com.fr.decision.webservice.exception.captcha.licmigrate.LicMigrateToolException;
import com.fr.decision.webservice.exception.captcha.licmigrate.LicUnregisteredException;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.register.RegisterService;
import com.fr.decision.webservice.v10.register.attach.RegisterAttachService;
import com.fr.locale.InterProviderFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.utils.WebUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@VisitRefer(refer = "decision-management-register")
@RequestMapping("/{version}/register")
public class RegisterResource {

    /**
     * 获取注册信息
     *
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/info", method = RequestMethod.GET)
    @ResponseBody
    public Response getRegisterInfo(HttpServletRequest req, HttpServletResponse res,
                                    @PathVariable("version") String version) throws Exception {

        // The service returns a generic bean wrapping a RegisterBean, and the whole wrapper
        // becomes the response payload.
        RegisterGenericBean<RegisterBean> registerInfo = RegisterService.getInstance().getRegisterInfo();
        return Response.ok(registerInfo);
    }

    /* 始终返回本地注册信息 */
    @RequestMapping(value = "/info/local", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getLocalRegisterInfo(HttpServletRequest req, HttpServletResponse res,
                                         @PathVariable("version") String version) throws Exception {
        // Unlike /info, this handler relaxes the refer requirement and calls a separate service
        // method.
        return Response.ok(RegisterService.getInstance().getLocalRegisterInfo());
    }

    /**
     * 插件授权信息的获取
     *
     * @param req
     * @param res
     * @param version
     * @param page
     * @param count
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/info/plugins", method = RequestMethod.GET)
    @ResponseBody
    public Response getPluginRegisterInfo(HttpServletRequest req, HttpServletResponse res,
                                          @PathVariable("version") String version,
                                          @RequestParam("page") int page,
                                          @RequestParam("count") int count) throws Exception {

        // page and count are required ints passed through unchanged; how zero or negative values
        // are handled is left to the service.
        return Response.ok(RegisterService.getInstance().getPluginRegisterInfo(page, count));
    }

    /**
     * 获取所有授权项信息
     *
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/info/function", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getFunctionDetailList(HttpServletRequest req, HttpServletResponse res,
                                          @PathVariable("version") String version) throws Exception {
        // This handler relaxes the refer requirement, while /info/function/plugin below keeps the
        // class-level one.
        return Response.ok(RegisterService.getInstance().getSupportedFunctions());
    }

    /**
     * 获取所有支持的插件授权项
     *
     * @param request
     * @param response
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/info/function/plugin", method = RequestMethod.GET)
    @ResponseBody
    public Response getPluginPackages(HttpServletRequest request, HttpServletResponse response, @PathVariable("version") String version) throws Exception {
        // The plugin package list is returned whole, with no paging, unlike /info/plugins.
        return Response.ok(RegisterService.getInstance().getSupportedPluginPackages());
    }

    /**
     * 导出当前授权节点信息
     *
     * @param req
     * @param res
     * @param version
     * @throws Exception
     */
    @RequestMapping(value = "/info/exportation", method = RequestMethod.GET)
    @ResponseBody
    public void exportRegisterInfo(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version)
            throws Exception {

        // Void handler: the service writes the export into res itself, so @ResponseBody has no
        // return value to serialise.
        RegisterService.getInstance().exportRegisterInfo(req, res);
    }

    @RequestMapping(value = "/info/license", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DecisionConfigChecker
    public void getLicenseInfo(HttpServletRequest req, HttpServletResponse res)
            throws Exception {

        // All output is written to res by the service; the method returns nothing.
        RegisterService.getInstance().registerLicenseInfo(req, res);
    }

    /**
     * Carries the same annotation set as getLicenseInfo, and the service again writes directly to
     * the response.
     */
    @RequestMapping(value = "/info/project/contents", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DecisionConfigChecker
    public void getProjectContents(HttpServletRequest req, HttpServletResponse res)
            throws Exception {

        // Only req and res are passed, so any selection of project contents must come from the
        // request itself.
        RegisterService.getInstance().exportProjectContents(req, res);
    }

    /**
     * 上传授权文件
     *
     * @param req
     * @param res
     * @param version
     * @param width
     * @param height
     * @param filename
     * @throws Exception
     */
    @RequestMapping(value = "/attach/upload", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public void uploadAttachLic(HttpServletRequest req,
                                HttpServletResponse res,
                                @PathVariable("version") String version,
                                @RequestParam("width") int width,
                                @RequestParam("height") int height,
                                @RequestParam("filename") String filename)
            throws Exception {

        // width, height and filename are required query parameters forwarded unchanged. Everything
        // else, including any uploaded content and the reply, is handled by the service through
        // req and res.
        RegisterAttachService.getInstance().uploadLic(req, res, width, height, filename);
    }

    @RequestMapping(value = "/plugin/attach/upload", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public void uploadAttachPluginLic(HttpServletRequest req,
                                      HttpServletResponse res,
                                      @PathVariable("version") String version,
                                      @RequestParam("width") int width,
                                      @RequestParam("height") int height,
                                      @RequestParam("filename") String fileName)
            throws Exception {

        // Mirrors uploadAttachLic for plugin licences. The query parameter is still named
        // filename, while the Java parameter is fileName.
        RegisterAttachService.getInstance().uploadPluginLic(req, res, width, height, fileName);
    }

    /**
     * 授权和更新
     *
     * @param req
     * @param res
     * @param version
     * @param id
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/license/upload", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionControllerLog(
            type = "Dec-Register_Info",
            item = "Dec-Upload_Lic_File",
            operate = "Dec-Log_Update"
    )
    public Response uploadRegisterLic(HttpServletRequest req,
                                      HttpServletResponse res,
                                      @PathVariable("version") String version,
                                      @RequestParam("id") String id)
            throws Exception {

        // The service receives req and res along with id, and its RegisterGenericBean result
        // becomes the Response payload unchanged.
        RegisterGenericBean<Map<String, Object>> result = RegisterService.getInstance().uploadRegisterLic(req, res, id);
        return Response.ok(result);
    }


    /**
     * 插件授权激活
     *
     * @param req
     * @param res
     * @param version
     * @param id
     * @param pluginId
     * @param pluginVersion
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/plugin/license/upload", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionControllerLog(
            type = "Dec-Register_Info",
            item = "Dec-Plugin_Register",
            operate = "Dec-Log_Update"
    )
    public Response uploadPluginLic(HttpServletRequest req,
                                    HttpServletResponse res,
                                    @PathVariable("version") String version,
                                    @RequestParam("id") String id,
                                    @RequestParam("pluginId") String pluginId,
                                    @RequestParam("pluginVersion") String pluginVersion) throws Exception {
        // Unlike the main licence upload, plugin activation passes only the three required strings
        // and neither the request nor the response.
        Map<String, Object> result = RegisterService.getInstance().uploadPluginLic(id, pluginId, pluginVersion);
        // The result map is returned as is, without the RegisterGenericBean wrapper used by the
        // main upload.
        return Response.ok(result);
    }

    /**
     * 连接公有云
     *
     * @param req
     * @param res
     * @param version
     * @param appKey
     * @param secret
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/public/cloud", method = RequestMethod.POST)
    @ResponseBody
    @DecisionControllerLog(
            type = "Dec-Register_Info",
            item = "Dec-Public_Cloud_Auth",
            operate = "Dec-Log_Update",
            recordParam = false
    )
    public Response connectPublicCloudServer(HttpServletRequest req,
                                             HttpServletResponse res,
                                             @PathVariable("version") String version,
                                             @RequestParam("appKey") String appKey,
                                             @RequestParam("appSecretKey") String secret)
            throws Exception {

        // The log annotation above sets recordParam = false. It is the only logged handler in this
        // class to do so, and this is the one request that carries appSecretKey.
        RegisterGenericBean<Map<String, Object>> result = RegisterService.getInstance().connectPublicCloudServer(appKey, secret);
        // A failed connection is reported through the returned bean or an exception; this handler
        // wraps whatever comes back in Response.ok.
        return Response.ok(result);
    }

    /**
     * 公有云取消链接
     *
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/public/cloud/disconnection", method = RequestMethod.POST)
    @ResponseBody
    @DecisionControllerLog(
            type = "Dec-Register_Info",
            item = "Dec-Public_Cloud_Auth",
            operate = "Dec-Log_Update"
    )
    public Response disconnectPublicCloudServer(HttpServletRequest req,
                                                HttpServletResponse res,
                                                @PathVariable("version") String version)
            throws Exception {

        // Takes no input beyond the unused version; the service's result map is returned directly.
        Map<String, Object> result = RegisterService.getInstance().disconnectPublicCloudServer();
        return Response.ok(result);
    }

    /**
     * 连接私有云
     *
     * @param req
     * @param res
     * @param version
     * @param serverURL
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/private/cloud", method = RequestMethod.POST)
    @ResponseBody
    @DecisionControllerLog(
            type = "Dec-Register_Info",
            item = "Dec-Private_Cloud_Auth",
            operate = "Dec-Log_Update"
    )
    public Response connectPrivateCloudServer(HttpServletRequest req,
                                              HttpServletResponse res,
                                              @PathVariable("version") String version,
                                              @RequestParam("serverURL") String serverURL)
            throws Exception {

        // serverURL is passed without checks here, and parameter logging stays at the annotation
        // default, unlike the public-cloud handler.
        RegisterGenericBean<Map<String, Object>> result =
                RegisterService.getInstance().connectPrivateCloudServer(serverURL);
        // The result is returned in the same RegisterGenericBean shape as the public-cloud
        // connection.
        return Response.ok(result);
    }

    /**
     * 取消链接私有云
     *
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/private/cloud/disconnection", method = RequestMethod.POST)
    @ResponseBody
    @DecisionControllerLog(
            type = "Dec-Register_Info",
            item = "Dec-Private_Cloud_Auth",
            operate = "Dec-Log_Update"
    )
    public Response disconnectPrivateCloudServer(HttpServletRequest req,
                                                 HttpServletResponse res,
                                                 @PathVariable("version") String version)
            throws Exception {

        // Like the public-cloud disconnection, this returns a plain map rather than a
        // RegisterGenericBean.
        Map<String, Object> result = RegisterService.getInstance().disconnectPrivateCloudServer();
        return Response.ok(result);
    }

    /**
     * The mapping names no method, so Spring routes any HTTP verb on this path here; the same
     * holds for /license/dongle/connect.
     */
    @RequestMapping("/license/dongle/validate")
    @ResponseBody
    @DecisionControllerLog(
            type = "Dec-Register_Info",
            item = "Dec-License_Dongle_Validate",
            operate = "Dec-Log_Update"
    )
    public Response validateDongleLicense(HttpServletRequest req,
                                          HttpServletResponse res,
                                          @PathVariable("version") String version)
            throws Exception {

        // The validation outcome comes back as a Boolean inside the bean, delivered through
        // Response.ok rather than as an error response.
        RegisterGenericBean<Boolean> result = RegisterService.getInstance().validateDongleLic();
        return Response.ok(result);
    }

    /**
     * The mapping again names no method, and it uses its own log item, separate from validation.
     */
    @RequestMapping(value = "/license/dongle/connect")
    @ResponseBody
    @DecisionControllerLog(
            type = "Dec-Register_Info",
            item = "Dec-License_Dongle_Connection",
            operate = "Dec-Log_Update"
    )
    public Response connectDongleLicense(HttpServletRequest req,
                                         HttpServletResponse res,
                                         @PathVariable("version") String version)
            throws Exception {

        // Takes no parameters beyond the unused version; the service decides how the dongle is
        // reached.
        RegisterGenericBean<Map<String, Object>> result = RegisterService.getInstance().connectDongleLic();
        return Response.ok(result);
    }

    @RequestMapping(value = "/remove/captcha", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DecisionConfigChecker
    public Response generateRandomCaptcha(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // The raw code is not returned on its own; the next line places it into the localized text
        // for key Dec-Lic_Migration_Captcha in the request's locale.
        String randomCode = RegisterService.getInstance().generateRandomCaptcha();
        return Response.ok(InterProviderFactory.getProvider().getLocText(WebUtils.getLocale(req), "Dec-Lic_Migration_Captcha", new String[]{randomCode}));
    }

    /**
     * 验证许可工具的Key
     *
     * @param req
     * @param res
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/remove", method = RequestMethod.GET)
    @LoginStatusChecker(required = false)
    @VisitRefer(required = false)
    @ResponseBody
    public Response removeLicenseCheck(HttpServletRequest req, HttpServletResponse res) {
        // Only emptiness of the verify parameter is checked; its value is not compared with
        // anything in this method.
        if (StringUtils.isEmpty(req.getParameter("verify"))) {
            // A fresh LicMigrateToolException supplies the error code and message; it is built
            // only for those values and is never thrown.
            LicMigrateToolException licMigrateToolException = new LicMigrateToolException();
            return Response.error(licMigrateToolException.errorCode(), licMigrateToolException.getMessage());
        }
        // Reached only when verify is non-empty, and the current licence chooses between the two
        // remaining branches.
        License license = FRCoreContext.getLicense();
        // A trial licence or a temporary licence yields the unregistered error.
        if (license.isOnTrial() || license.isTemp()) {
            LicUnregisteredException licUnregisteredException = new LicUnregisteredException();
            return Response.error(licUnregisteredException.errorCode(), licUnregisteredException.getMessage());
        }

        // Every path in this method ends in Response.error, so the three outcomes differ only by
        // code: missing verify, unregistered licence, or a registered licence that reached this
        // final branch.
        LicMigrateEnterCaptchaException licMigrateEnterCaptchaException = new LicMigrateEnterCaptchaException();
        return Response.error(licMigrateEnterCaptchaException.errorCode(), licMigrateEnterCaptchaException.getMessage());
    }

    /**
     * Login and refer checks are both relaxed here. count and captcha are required, so Spring
     * rejects a request missing either before the service is called.
     */
    @RequestMapping(value = "/remove", method = RequestMethod.POST)
    @LoginStatusChecker(required = false)
    @VisitRefer(required = false)
    @ResponseBody
    public Response removeLicense(HttpServletRequest req, HttpServletResponse res, @RequestParam("count") int count, @RequestParam("captcha") String captcha) throws Exception {
        // The service builds the Response itself, so whether this is a success or an error is
        // decided there, not by a Response.ok wrapper.
        return RegisterService.getInstance().removeLicense(count, captcha);
    }

    @RequestMapping(value = "/generate/certificate", method = RequestMethod.GET)
    @ResponseBody
    @DecisionControllerLog(
            type = "Dec-Register_Info",
            item = "Dec-License_Generate_Certificate",
            operate = "Dec-Log_Update"
    )
    public Response generateServiceCertificate(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Takes nothing from the request; the certificate bean is built entirely by the service
        // and returned as data.
        RegisterCertificateBean bean = RegisterService.getInstance().generateServiceCertificate();
        return Response.ok(bean);
    }
}
