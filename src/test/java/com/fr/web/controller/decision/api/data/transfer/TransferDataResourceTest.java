package com.fr.web.controller.decision.api.data.transfer;

import com.fr.cache.type.AttachmentScope;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportDataParameterBean;
import com.fr.decision.webservice.bean.data.transfer.importation.ImportDataParameterBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportResultBean;
import com.fr.decision.webservice.v10.data.transfer.DataTransferService;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.web.AttachmentHelper;
import org.junit.jupiter.api.Test;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TransferDataResourceTest {

    private static final String VIEW = "[{\"privilegeType\":1,\"privilegeValue\":2}]";

    /**
     * Data transfer is a licensed function: without a licence the platform refuses it.
     */
    @Test
    void refusedWithoutLicence() throws Exception {
        assertEquals("11100016", TestServer.admin("GET", "/v10/data/transference/entry/tree", null).path("errorCode").asText());
    }

    private static JsonNode roleAuthority(String roleId, String entryId) throws Exception {
        return TestServer.admin("POST", "/v10/authority/carrier", "{\"carrierType\":\"role\",\"carrierId\":\"" + roleId
                + "\",\"entityType\":\"entry\",\"entityIds\":[\"" + entryId + "\"]}").path("data").path("entry");
    }

    /**
     * The work behind the refusal, called as the controller calls it: an entry exported with its authority and
     * cover, removed, and imported back from the export file.
     */
    @Test
    void entryIsExportedWithItsAuthorityAndImportedBack() throws Exception {
        TestServer.adminToken();
        String tag = "transfer" + System.nanoTime();
        CustomRole role = new CustomRole().name(tag).creationType(ManualOperationType.KEY).lastOperationType(ManualOperationType.KEY).enable(true);
        AuthorityContext.getInstance().getCustomRoleController().add(role);
        String cover = AttachmentHelper.addAttachment("image", tag + ".png", tag.getBytes(), AttachmentScope.HOLDER).getID();
        Authority link = new Authority().parentId("decision-directory-root").displayName(tag).expandType(5)
                .path("http://localhost/" + tag).sortIndex(1).deviceType(new DeviceType().supportAll()).coverId(cover);
        AuthorityContext.getInstance().getAuthorityController().add(link);
        TestServer.admin("PUT", "/v10/authority/entity/role?entityId=" + link.getId(), "{\"id\":\"" + role.getId() + "\",\"values\":" + VIEW + "}");
        String granted = roleAuthority(role.getId(), link.getId()).toString();

        ExportDataParameterBean export = new ExportDataParameterBean();
        export.setEntityIds(Collections.singletonList(link.getId()));
        export.setExportAuthority(true);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{HttpServletResponse.class},
                (proxy, method, args) -> !"getOutputStream".equals(method.getName()) ? null : new ServletOutputStream() {
                    public boolean isReady() {
                        return true;
                    }

                    public void setWriteListener(WriteListener listener) {
                    }

                    public void write(int b) {
                        zip.write(b);
                    }
                });
        DataTransferService.getInstance().exportEntryData(null, res, null, export);
        EntryService.getInstance().deleteEntry(link.getId());
        AttachmentHelper.removeAttachment(cover);

        ImportDataParameterBean params = new ImportDataParameterBean();
        params.setAttachId(AttachmentHelper.addAttachment("other", tag + ".zip", zip.toByteArray(), AttachmentScope.DEFAULT).getID());
        params.setEntityIds(Collections.singletonList(link.getId()));
        params.setImportAuthority(true);
        assertEquals(tag, DataTransferService.getInstance().displayImportingData(params.getAttachId()).getEntities().get(0).getEntity().getText());
        List<TransferImportResultBean> results = DataTransferService.getInstance().importEntryData(params);
        assertTrue(results.get(0).isSuccess());
        Authority imported = (Authority) AuthorityContext.getInstance().getAuthorityController().findOne(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("displayName", tag)));
        assertEquals("http://localhost/" + tag, imported.getPath());
        assertEquals(tag, new String(AttachmentHelper.getAttachment(imported.getCoverId()).getBytes()));
        assertEquals(granted, roleAuthority(role.getId(), imported.getId()).toString().replace(imported.getId(), link.getId()));
    }
}
