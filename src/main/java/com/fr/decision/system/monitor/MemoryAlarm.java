package com.fr.decision.system.monitor;

import com.fr.decision.config.IntelliReleaseConfig;
import com.fr.decision.system.monitor.prewarning.SystemInfoCollector;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.MemoryAlarmProcessor;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;

/**
 * 内存预警：堆内存使用率达到排队阈值时，暂不打开新的模板，提示用户稍后再试
 */
public class MemoryAlarm implements MemoryAlarmProcessor {

    private static final MemoryAlarm INSTANCE = new MemoryAlarm();

    private static final String DEFAULT_MESSAGE = "Dec-Memory_Full_Wait_In_Line";

    private static final String SOLUTION = "Dec-Memory_Full_Try_Later";

    private MemoryAlarm() {
    }

    public static MemoryAlarm getInstance() {
        return INSTANCE;
    }

    /**
     * @return 内存紧张并已经回复了请求时为true
     */
    @Override
    public boolean doSessionCheck(HttpServletRequest request, HttpServletResponse response) throws Exception {
        double percent = SystemInfoCollector.getInstance().getPercent();
        if (percent < IntelliReleaseConfig.getInstance().getWaitInLineRate()) {
            return false;
        }
        FineLoggerFactory.getLogger().warn("Memory usage {} reaches the wait-in-line rate, request {} is held back", percent, request.getRequestURI());
        String message = IntelliReleaseConfig.getInstance().getMessage();
        if (StringUtils.isEmpty(message)) {
            message = DEFAULT_MESSAGE;
        }
        response.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        PrintWriter writer = WebUtils.createPrintWriter(response);
        writer.write(WebServiceUtils.generateUnavailableWebPage("503", message, SOLUTION));
        writer.flush();
        writer.close();
        return true;
    }
}
