package com.fr.web.controller.decision.entrance;

import com.fr.decision.cache.DecisionCacheProxy;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.webservice.bean.entry.HomePageBean;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.decision.webservice.v10.entry.cache.HomePageCache;
import com.fr.decision.webservice.v10.entry.cache.HomePageNodeCache;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.security.SecurityConfig;
import com.fr.security.SecurityToolbox;
import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;

import java.net.URI;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.fr.startup.TestServer.admin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HomeTest {

    @Test
    void homePageOfARoleReachesTheEntrancePageOfItsUser() throws Exception {
        String tag = "home" + System.nanoTime();
        admin("POST", "/v10/role", "{\"text\":\"" + tag + "\"}");
        String role = admin("GET", "/v10/roles?page=1&count=1&keyword=" + tag, null).path("data").path("items").get(0).path("id").asText();
        // the home page is made the way HomePageResource makes it (the controller itself answers the licence refusal)
        String homepage = EntryService.getInstance().addHomePage(new ObjectMapper().readValue("{\"pId\":\"decision-homepage-root\",\"text\":\""
                + tag + "\",\"homePageType\":1,\"pcHomePage\":\"http://localhost/" + tag + "\"}", HomePageBean.class)).getId();
        for (Class<?> cache : new Class<?>[]{HomePageCache.class, HomePageNodeCache.class}) {
            // as DecisionCacheRefreshAspect does after HomePageResource's writes
            DecisionCacheProxy.getInstance().getDecisionCacheManager().refresh(cache.getName());
        }
        admin("PUT", "/v10/authority/carrier/role?carrierId=" + role, "{\"id\":\"" + homepage + "\",\"values\":[{\"privilegeType\":1,\"privilegeValue\":2}]}");
        String password = SecurityToolbox.aesEncrypt("pw-" + tag, SecurityConfig.getInstance().getFrontSeed());
        admin("POST", "/v10/user", "{\"username\":\"" + tag + "\",\"realName\":\"" + tag + "\",\"password\":\"" + password + "\",\"roleIds\":[\"" + role + "\"]}");
        String token = TestServer.login(tag, "pw-" + tag).path("data").path("accessToken").asText();

        String user = UserService.getInstance().getUserByUserName(tag).getId();
        assertEquals(homepage, EntryService.getInstance().getHomePages(user, null).get(0).getId());
        assertEquals(302, TestServer.send(TestServer.request("")).statusCode());
        HttpResponse<String> page = TestServer.send(TestServer.request("").header("Cookie", "fine_auth_token=" + token));
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("<title>" + AppearanceConfig.getInstance().getPlatformTitle() + "</title>"), page.body());
        assertTrue(page.body().contains("http:\\/\\/localhost\\/" + tag), page.body());
        Matcher url = Pattern.compile("(?:src|href)=\"([^\"]+)\"").matcher(page.body());
        int count = 0;
        while (url.find()) {
            HttpResponse<String> file = TestServer.send(TestServer.request("").uri(URI.create(TestServer.base()).resolve(url.group(1).replace("&amp;", "&"))));
            assertEquals(200, file.statusCode(), url.group(1));
            assertFalse(file.body().isEmpty(), url.group(1));
            count++;
        }
        assertTrue(count > 5);
    }
}
