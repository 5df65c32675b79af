package com.fr.web.controller.decision.api.log;

import com.fr.decision.record.LoginMessage;
import com.fr.decision.record.OperateMessage;
import com.fr.intelli.record.MetricRegistry;
import com.fr.scheduler.QuartzContext;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.node.ObjectNode;
import com.fr.third.v2.org.quartz.JobKey;
import org.junit.jupiter.api.Test;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LogResourceTest {

    @Test
    void operationsAreRecordedAndCleanUpIsConfigured() throws Exception {
        TestServer.addUser("loguser", "loguser123");
        TestServer.login("loguser", "loguser123");
        assertEquals(1, count(OperateMessage.class, "resource", "loguser"));
        assertEquals(1, count(LoginMessage.class, "username", "loguser"));

        ObjectNode config = (ObjectNode) TestServer.admin("GET", "/v10/log/config", null).path("data");
        String original = config.toString();
        config.put("open", true).put("autoCleanTime", 45).put("cleanWarnStarted", true).put("triggerThreshold", 2048);
        TestServer.admin("PUT", "/v10/log/config", config.toString());
        ObjectNode changed = (ObjectNode) TestServer.admin("GET", "/v10/log/config", null).path("data");
        assertEquals(45, changed.path("autoCleanTime").asInt());
        assertEquals(2048, changed.path("triggerThreshold").asInt());
        assertTrue(QuartzContext.getInstance().getScheduler().checkExists(new JobKey("logCleanTask", "logCleanGroup")));
        assertTrue(QuartzContext.getInstance().getScheduler().checkExists(new JobKey("logCleanWarningTask", "logCleanWarningGroup")));
        TestServer.admin("PUT", "/v10/log/config", original);
        assertTrue(TestServer.admin("GET", "/v10/log/size", null).path("data").isInt());
    }

    @Test
    void cleanRemovesOnlyRecordsOlderThanTheDaysGiven() throws Exception {
        TestServer.adminToken();
        OperateMessage old = OperateMessage.build("log", "log", "log-cleaned-old", "log");
        old.setTime(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10)));
        MetricRegistry.getMetric().submit(old);
        MetricRegistry.getMetric().submit(OperateMessage.build("log", "log", "log-cleaned-new", "log"));

        TestServer.admin("POST", "/v10/log/clean/5", null);
        assertEquals(0, count(OperateMessage.class, "resource", "log-cleaned-old"));
        assertEquals(1, count(OperateMessage.class, "resource", "log-cleaned-new"));
    }

    private static long count(Class<?> type, String column, String value) throws Exception {
        return MetricRegistry.getMetric().find(type, QueryFactory.create()
                .addRestriction(RestrictionFactory.like(column, value))).getList().size();
    }
}
