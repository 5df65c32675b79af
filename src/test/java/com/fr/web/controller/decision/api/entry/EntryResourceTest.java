package com.fr.web.controller.decision.api.entry;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.cache.DecisionCacheProxy;
import com.fr.decision.webservice.bean.entry.DirectoryBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.EntryMoveBean;
import com.fr.decision.webservice.bean.entry.EntryUpdateBean;
import com.fr.decision.webservice.bean.entry.FileBean;
import com.fr.decision.webservice.bean.entry.LinkBean;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeCache;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeNodeCache;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.workspace.WorkContext;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.fr.startup.TestServer.admin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EntryResourceTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * The unregistered platform has no licence for the decision platform function the entry controllers need.
     */
    @Test
    void entryControllersAnswerTheLicenceRefusal() throws Exception {
        assertEquals("11100016", admin("POST", "/v10/decision-directory-root/directory", "{\"text\":\"x\",\"deviceType\":7}").path("errorCode").asText());
        assertEquals("11100016", admin("GET", "/v10/view/entry/tree", null).path("errorCode").asText());
        assertEquals("11100016", admin("POST", "/v10/homepage", "{\"pId\":\"decision-homepage-root\",\"text\":\"x\"}").path("errorCode").asText());
    }

    private static List<String> values(List<EntryBean> entries, boolean ids) {
        List<String> values = new ArrayList<String>();
        for (EntryBean entry : entries) {
            values.add(ids ? entry.getId() : entry.getText());
        }
        return values;
    }

    /**
     * Refreshes the entry caches as DecisionCacheRefreshAspect does after the entry controllers' writes.
     */
    private static void refreshCaches() {
        for (Class<?> cache : new Class<?>[]{EntryTreeCache.class, EntryTreeNodeCache.class}) {
            DecisionCacheProxy.getInstance().getDecisionCacheManager().refresh(cache.getName());
        }
    }

    /**
     * The work behind the controllers, called as they call it with the beans the page sends.
     */
    @Test
    void directoryFileAndLinkEntriesAreCreatedListedEditedMovedAndDeleted() throws Exception {
        TestServer.adminToken();
        EntryService entries = EntryService.getInstance();
        String adminId = UserService.getInstance().getUserByUserName(TestServer.ADMIN).getId();
        String tag = "entry" + System.nanoTime();
        String dir = entries.addDirectory("decision-directory-root", MAPPER.readValue("{\"text\":\"" + tag + "\",\"deviceType\":7}", DirectoryBean.class)).getId();
        String sub = entries.addDirectory(dir, MAPPER.readValue("{\"text\":\"sub\",\"deviceType\":7}", DirectoryBean.class)).getId();
        String link = entries.addLink(dir, MAPPER.readValue("{\"text\":\"link\",\"deviceType\":7,\"path\":\"http://localhost/1\"}", LinkBean.class)).getId();
        // a report under WEB-INF/reportlets and its file entry, added the way the report module adds one
        Files.write(Paths.get(WorkContext.getCurrent().getPath(), "reportlets", tag + ".cpt"), "<WorkBook/>".getBytes(StandardCharsets.UTF_8));
        Authority report = new Authority().parentId(dir).displayName("report").expandType(6).path(tag + ".cpt").sortIndex(3).deviceType(new DeviceType().supportAll());
        AuthorityContext.getInstance().getAuthorityController().add(report);

        assertThrows(DuplicatedNameException.class, () -> entries.addDirectory(dir, MAPPER.readValue("{\"text\":\"sub\"}", DirectoryBean.class)));
        assertThrows(DuplicatedNameException.class, () -> entries.addLink(dir, MAPPER.readValue("{\"text\":\"report\",\"path\":\"http://localhost\"}", LinkBean.class)));
        refreshCaches();
        assertTrue(values(entries.getAllEntries(adminId), true).containsAll(Arrays.asList(dir, sub, link, report.getId())));

        entries.editDirectory(sub, MAPPER.readValue("{\"text\":\"sub2\",\"deviceType\":7}", DirectoryBean.class));
        entries.editLink(link, MAPPER.readValue("{\"text\":\"link2\",\"deviceType\":7,\"path\":\"http://localhost/2\"}", LinkBean.class));
        entries.editFileEntry(report.getId(), MAPPER.readValue("{\"text\":\"report2\"}", FileBean.class));
        assertThrows(DuplicatedNameException.class, () -> entries.editFileEntry(report.getId(), MAPPER.readValue("{\"text\":\"link2\"}", FileBean.class)));
        entries.moveEntries(MAPPER.readValue("{\"targetId\":\"" + sub + "\",\"moveEntryIds\":[\"" + link + "\",\"" + report.getId() + "\"]}", EntryMoveBean.class));
        refreshCaches();
        List<EntryBean> moved = entries.getEntries(adminId, sub, 1);
        assertEquals(Arrays.asList("report2", "link2"), values(moved, false));
        assertEquals("http://localhost/2", ((LinkBean) moved.get(1)).getPath());

        assertEquals(4, entries.deleteEntries(MAPPER.readValue("{\"removeEntryIds\":[\"" + dir + "\"]}", EntryUpdateBean.class)));
        refreshCaches();
        assertNull(entries.getEntryById(adminId, link));
    }
}
