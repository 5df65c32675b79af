package com.fr.decision.webservice.bean.data.transfer.builder.internal;

import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;
import com.fr.decision.webservice.bean.entry.DirectoryBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.v10.entry.EntryService;

/**
 * 目录的迁移构造器
 */
public class TransferDirectoryDataBuilder extends BaseTransferEntryDataBuilder {

    @Override
    protected int entityType() {
        return 3;
    }

    @Override
    protected String rootId() {
        return "decision-directory-root";
    }

    @Override
    protected EntryBean addEntry(String parentId, TransferExportEntityDataBean data) throws Exception {
        return EntryService.getInstance().addDirectory(parentId, toDirectory(data));
    }

    @Override
    protected void updateEntry(String entryId, TransferExportEntityDataBean data) throws Exception {
        EntryService.getInstance().editDirectory(entryId, toDirectory(data));
    }

    private DirectoryBean toDirectory(TransferExportEntityDataBean data) {
        DirectoryBean directory = new DirectoryBean();
        directory.setText(data.getText());
        directory.setDescription(data.getDescription());
        directory.setDeviceType(data.getDeviceType());
        return directory;
    }
}
