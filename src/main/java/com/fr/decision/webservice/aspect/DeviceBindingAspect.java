/*
 * Enforces mobile device binding on methods annotated with DeviceBinding, and runs only after the
 * annotated method has returned normally. The work applies only to requests from the app terminal
 * when device binding is enabled in MobileConfig. First it has MobileService validate the login's
 * device. Then, if the annotation asks for it, it registers that device as the user's first
 * authorized one. Both steps find the LoginRequestInfoBean among the intercepted method's
 * arguments and read the current servlet request through RequestContextHolder. If either step
 * fails, the access token the login just produced is deleted from the login status service and the
 * exception is rethrown.
 */
package com.fr.decision.webservice.aspect;

import com.fr.data.NetworkHelper;
import com.fr.decision.config.mobile.MobileConfig;
import com.fr.decision.mobile.MobileContext;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DeviceBinding;
import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;
import com.fr.decision.webservice.bean.authentication.LoginResponseInfoBean;
import com.fr.decision.webservice.bean.mobile.device.binding.DeviceBean;
import com.fr.decision.webservice.utils.DecisionStatusService;
import com.fr.decision.webservice.v10.mobile.MobileService;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;
import com.fr.third.aspectj.lang.JoinPoint;
import com.fr.third.aspectj.lang.annotation.AfterReturning;
import com.fr.third.aspectj.lang.annotation.Aspect;
import com.fr.third.aspectj.lang.annotation.Pointcut;
import com.fr.third.springframework.stereotype.Component;
import com.fr.third.springframework.web.context.request.RequestContextHolder;
import com.fr.third.springframework.web.context.request.ServletRequestAttributes;

import javax.servlet.http.HttpServletRequest;

@Aspect
@Component
public class DeviceBindingAspect {

    /**
     * Matches every method carrying the DeviceBinding annotation; the body is empty because the
     * method only names the pointcut.
     */
    @Pointcut(value = "@annotation(com.fr.decision.webservice.annotation.DeviceBinding)")
    public void checkDeviceBinding(){

    }

    /**
     * Validation runs before auto-binding, so the validity check sees the user's bindings as they
     * were before this login, and a device can only be added once validation has passed.
     */
    @AfterReturning(value = "checkDeviceBinding() && @annotation(deviceBinding)", returning = "response")
    public void checkAndBindDevice(JoinPoint joinPoint, DeviceBinding deviceBinding, Object response) throws Exception {
        try{
            doDeviceBindingCheck(joinPoint);
            doAutoBindDevice(joinPoint, deviceBinding);
        } catch (Exception e) {
            // The cast is unchecked, so the annotated method must return a Response. The token is
            // deleted only when the payload is a LoginResponseInfoBean, and the original exception
            // is rethrown in every case.
            Response loginResponse = (Response) response;
            Object responseData = loginResponse.getData();
            if (responseData instanceof LoginResponseInfoBean) {
                String accessToken = ((LoginResponseInfoBean) responseData).getAccessToken();
                DecisionStatusService.loginStatusService().delete(accessToken);
            }
            throw e;
        }
    }

    /**
     * Returns quietly for non-app requests or when binding is disabled. Otherwise it passes the
     * login bean, which is null when no argument is a LoginRequestInfoBean, to MobileService; any
     * exception from that call propagates to checkAndBindDevice.
     */
    private void doDeviceBindingCheck(JoinPoint joinPoint) throws Exception {
        if (!this.isAppRequest()) {
            return;
        }
        boolean enableDeviceBinding = MobileConfig.getInstance().isMobileDeviceBinding();
        if (!enableDeviceBinding) {
            return;
        }
        LoginRequestInfoBean loginRequestInfoBean = this.getLoginInfoBean(joinPoint);
        MobileService.getInstance().deviceBindingValid(loginRequestInfoBean);
    }

    /**
     * Auto-binding needs the annotation flag, an app request, binding enabled and a login bean.
     * The number of device records with this username decides what happens. For example, a user
     * with 0 devices gets this device stored as authorized plus a virtual device, while a user
     * with 1 or more gets nothing added.
     */
    private void doAutoBindDevice(JoinPoint joinPoint, DeviceBinding deviceBinding) throws Exception{
        if(!deviceBinding.autoBindFirstDevice()) {
            return;
        }
        if (!this.isAppRequest()) {
            return;
        }
        boolean enableDeviceBinding = MobileConfig.getInstance().isMobileDeviceBinding();
        if (!enableDeviceBinding) {
            return;
        }
        LoginRequestInfoBean loginRequestInfoBean = this.getLoginInfoBean(joinPoint);
        if (loginRequestInfoBean == null) {
            return;
        }
        String username = loginRequestInfoBean.getUsername();
        String deviceName = loginRequestInfoBean.getDeviceName();
        String macAddress = loginRequestInfoBean.getMacAddress();
        long userDeviceCount = MobileContext.getInstance().getMobileDeviceController().getCount(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("username", username))
        );
        if (userDeviceCount == 0L) {
            DeviceBean bean = new DeviceBean();
            bean.setAuthorized(true);
            bean.setUsername(username);
            bean.setMacAddress(macAddress);
            bean.setDeviceName(deviceName);
            MobileService.getInstance().addDevice(bean);
            MobileService.getInstance().addVirtualDevice(username);
        }
    }

    /**
     * Needs a request bound to the current thread, because the RequestContextHolder attributes are
     * cast and dereferenced directly. The terminal is derived from the request and its detected
     * Device, then compared with TerminalHandler.APP.
     */
    private boolean isAppRequest() {
        HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        Device device = NetworkHelper.getDevice(req);
        return TerminalHandler.APP == TerminalHandler.getTerminal(req, device);
    }

    /**
     * Returns the first argument that is a LoginRequestInfoBean, or null when there are no
     * arguments or none matches.
     */
    private LoginRequestInfoBean getLoginInfoBean(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        if (args == null) {
            return null;
        }
        for(Object arg : args) {
            if (arg instanceof LoginRequestInfoBean) {
                return (LoginRequestInfoBean)arg;
            }
        }
        return null;
    }
}
