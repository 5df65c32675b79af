package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.startup.TestServer;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DepartmentServiceTest {

    @Test
    void namesAreUniqueAmongSiblingsAndRemovingADepartmentRemovesItsSubtree() throws Exception {
        TestServer.adminToken();
        final DepartmentService service = DepartmentService.getInstance();
        final String tag = "tree" + System.nanoTime();
        final String a = service.addDepartment("decision-dep-root", tag).getId();
        final String b = service.addDepartment(a, "b").getId();
        String c = service.addDepartment(b, "c").getId();
        assertThrows(DuplicatedNameException.class, () -> service.addDepartment(a, "b"));
        assertThrows(DuplicatedNameException.class, () -> service.addDepartment("decision-dep-root", tag));
        // the same name under another parent
        final String bb = service.addDepartment(b, "b").getId();
        assertEquals(tag + "/b/c", service.getDepartmentFullPath(c));

        service.editDepartment(bb, "b");
        assertThrows(DuplicatedNameException.class, () -> service.editDepartment(bb, "c"));
        service.editDepartment(bb, "d");
        assertEquals(tag + "/b/d", service.getDepartmentFullPath(bb));

        service.deleteDepartment(a);
        for (String id : new String[]{a, b, c, bb}) {
            assertNull(AuthorityContext.getInstance().getDepartmentController().getById(id));
        }
    }
}
