package com.fr.startup.web;

import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 把结果写成jsonp: callback(json)
 */
public class JSONPMethodProcessor {

    private static final String CALLBACK = "callback";

    public void handleJsonpRequest(Object result, HttpServletRequest request, HttpServletResponse response) throws IOException {
        String callback = request.getParameter(CALLBACK);
        if (callback == null) {
            callback = CALLBACK;
        }
        response.setContentType("application/javascript;charset=UTF-8");
        PrintWriter writer = response.getWriter();
        writer.write(callback + "(" + new ObjectMapper().writeValueAsString(result) + ")");
        writer.flush();
    }
}
