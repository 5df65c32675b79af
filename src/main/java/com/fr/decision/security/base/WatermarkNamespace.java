/*
 * Supplies per-request values to formula evaluation: the function name getIp resolves to a
 * GetIpFunction built from the stored IP, and the variable $fine_username resolves to the stored
 * user name, both matched case-insensitively. Other names go to the base namespace.
 * createCalculator reads the user name from the request cookie and the client IP, then pushes this
 * namespace onto a new Calculator.
 */
package com.fr.decision.security.base;

import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Function;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;

public class WatermarkNamespace extends AbstractNameSpace {

    private static final String IP = "getIp";

    private static final String USERNAME = "$fine_username";

    private String ip;

    private String username;

    public WatermarkNamespace(String ip, String username) {
        this.ip = ip;
        this.username = username;
    }

    //此函数匹配Function
    @Override
    public Function getMethod(Object obj, CalculatorProvider cal) {
        // Only string names can match; a non-string gets null without consulting the base
        // namespace.
        if (!(obj instanceof String)) {
            return null;
        }
        if (StringUtils.equalsIgnoreCase(IP, obj.toString())) {
            return new GetIpFunction(ip);
        }

        return super.getMethod(obj, cal);
    }

    //此函数匹配变量
    @Override
    public Object getVariable(Object obj, CalculatorProvider cal) {
        if (!(obj instanceof String)) {
            return null;
        }

        if (StringUtils.equalsIgnoreCase(USERNAME, obj.toString())) {
            return username;
        }

        return super.getVariable(obj, cal);
    }

    public static Calculator createCalculator(HttpServletRequest req) {
        String username = LoginService.getInstance().getUserNameFromRequestCookie(req);
        String ip = WebUtils.getIpAddr(req);
        Calculator calculator = Calculator.createCalculator();
        WatermarkNamespace namespace = new WatermarkNamespace(ip, username);
        calculator.pushNameSpace(namespace);
        return calculator;
    }

}
