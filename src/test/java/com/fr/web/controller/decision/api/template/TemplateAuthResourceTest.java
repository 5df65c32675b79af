package com.fr.web.controller.decision.api.template;

import com.fr.decision.webservice.bean.template.TemplateAuthConfigBean;
import com.fr.decision.webservice.v10.template.TemplateService;
import org.junit.jupiter.api.Test;

import static com.fr.startup.TestServer.admin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TemplateAuthResourceTest {

    private static TemplateAuthConfigBean bean(boolean open, int type, String key) {
        TemplateAuthConfigBean bean = new TemplateAuthConfigBean();
        bean.setTempAuthOpen(open);
        bean.setTempAuthType(type);
        bean.setDigitalAuthKey(key);
        return bean;
    }

    @Test
    void templateAuthoritySettingsAreStoredBehindTheLicence() throws Exception {
        // the unregistered platform lacks the template-authority function, so the resource refuses
        assertEquals("11100016", admin("GET", "/v10/template/auth/config", null).path("errorCode").asText());

        TemplateService service = TemplateService.getInstance();
        TemplateAuthConfigBean before = service.getTemplateAuthConfig();
        try {
            String key = "key" + System.nanoTime();
            service.setTemplateAuthConfig(bean(true, 2, key));
            TemplateAuthConfigBean stored = service.getTemplateAuthConfig();
            assertTrue(stored.isTempAuthOpen() && stored.isConfiguredOnce());
            assertEquals(2, stored.getTempAuthType());
            assertEquals(key, stored.getDigitalAuthKey());
            assertTrue(service.isDigitalSignTemplateAuthType());
            // another type drops the key; once configured stays configured
            service.setTemplateAuthConfig(bean(false, 1, key));
            stored = service.getTemplateAuthConfig();
            assertFalse(stored.isTempAuthOpen());
            assertTrue(stored.isConfiguredOnce());
            assertEquals("", stored.getDigitalAuthKey());
        } finally {
            service.setTemplateAuthConfig(before);
        }
    }
}
