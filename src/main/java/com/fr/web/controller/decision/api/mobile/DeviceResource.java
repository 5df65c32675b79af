/*
 * Manages mobile device binding through REST under /{version}/mobile/device. The endpoints read
 * and set the MAC address and serial-number checks, and list, add, delete and update bound
 * devices. Each handler passes its request values straight to the MobileService singleton. It
 * wraps the result, or an empty success, in a Response, and none of the handlers reads the
 * request, response or version parameters itself.
 */
package com.fr.web.controller.decision.api.mobile;

import com.fr.decision.device.DeviceAuthType;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.mobile.device.binding.DeviceBean;
import com.fr.decision.webservice.bean.mobile.device.binding.DeviceConfigBean;
import com.fr.decision.webservice.v10.mobile.MobileService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@VisitRefer(refer = "decision-management-mobile")
@RequestMapping("/{version}/mobile/device")
public class DeviceResource {

    /**
     * 获取设备配置，MAC等
     *
     * @return 结果
     */
    @RequestMapping(value = "/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getDeviceConfig(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) {
        // Returns the current MAC and serial-number check settings as a single bean.
        DeviceConfigBean bean = MobileService.getInstance().getDeviceConfig();

        return Response.ok(bean);
    }

    /**
     * 设置Mac地址、sn验证
     *
     * @param bean    MAC地址、sn验证设置
     * @return 结果
     */
    @RequestMapping(value = "/config", method = RequestMethod.PUT)
    @ResponseBody
    public Response setDeviceConfig(HttpServletRequest req, HttpServletResponse res,
                                    @PathVariable("version") String version, @RequestBody DeviceConfigBean bean) {
        // Replaces those settings with the body bean; it is a PUT on the same /config path as the
        // read.
        MobileService.getInstance().setDeviceConfig(bean);

        return Response.success();
    }

    /**
     * 获取绑定维度的用户的设备信息
     *
     * @param username   用户
     * @param authorized 是否已授权
     * @return 结果
     */
    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public Response getDevice(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                              @RequestParam(value = "username", required = false) String username,
                              @RequestParam(value = "authorized", required = false) String authorized) throws Exception {
        // Both filters are optional. The raw authorized string is turned into a DeviceAuthType by
        // parse before the query, so the handling of an absent value lies there. The result is a
        // list of entries, each pairing a string key with its device beans, and is returned as is.
        List<Map.Entry<String, List<DeviceBean>>> beans = MobileService.getInstance()
                .getDevices(username, DeviceAuthType.parse(authorized));

        return Response.ok(beans);
    }

    /**
     * 添加设备绑定
     *
     * @param bean 设备绑定对象
     * @return 结果
     */
    @RequestMapping(method = RequestMethod.POST)
    @ResponseBody
    public Response addDevice(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                              @RequestBody DeviceBean bean) throws Exception {
        // Add, delete and update share the base path and differ only by HTTP method, each taking a
        // DeviceBean body.
        MobileService.getInstance().addDevice(bean);
        return Response.success();
    }

    /**
     * 删除设备
     *
     * @param bean 设备绑定对象
     * @return 结果
     */
    @RequestMapping(method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteDevice(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                 @RequestBody DeviceBean bean) throws Exception {
        // DELETE carries its bean in the request body, so clients must send a body with this
        // method.
        MobileService.getInstance().deleteDevice(bean);
        return Response.success();
    }

    /**
     * 更新设备绑定
     *
     * @param bean 设备绑定对象
     * @return 结果
     */
    @RequestMapping(method = RequestMethod.PUT)
    @ResponseBody
    public Response updateDevice(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                 @RequestBody DeviceBean bean) throws Exception {
        // Hands the whole bean to the service; success is returned unless the service throws.
        MobileService.getInstance().updateDevice(bean);
        return Response.success();
    }
}
