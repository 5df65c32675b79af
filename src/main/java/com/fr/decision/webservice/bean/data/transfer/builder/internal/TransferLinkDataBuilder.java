package com.fr.decision.webservice.bean.data.transfer.builder.internal;

import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.LinkBean;
import com.fr.decision.webservice.v10.entry.EntryService;

/**
 * 链接的迁移构造器
 */
public class TransferLinkDataBuilder extends BaseTransferEntryDataBuilder {

    @Override
    protected int entityType() {
        return 5;
    }

    @Override
    protected String rootId() {
        return "decision-directory-root";
    }

    @Override
    protected EntryBean addEntry(String parentId, TransferExportEntityDataBean data) throws Exception {
        return EntryService.getInstance().addLink(parentId, toLink(data));
    }

    @Override
    protected void updateEntry(String entryId, TransferExportEntityDataBean data) throws Exception {
        EntryService.getInstance().editLink(entryId, toLink(data));
    }

    private LinkBean toLink(TransferExportEntityDataBean data) {
        LinkBean link = new LinkBean();
        link.setText(data.getText());
        link.setDescription(data.getDescription());
        link.setDeviceType(data.getDeviceType());
        link.setPath(data.getPath());
        return link;
    }
}
