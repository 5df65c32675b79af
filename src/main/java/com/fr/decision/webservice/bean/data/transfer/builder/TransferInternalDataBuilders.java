package com.fr.decision.webservice.bean.data.transfer.builder;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.TransferInternalDataFactory;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDisplayDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportEntityBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportResultBean;
import com.fr.decision.webservice.exception.entry.EntryNotExistException;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台自身实体的迁移构造器：按实体的类型交给 {@link TransferInternalDataFactory} 中对应的构造器
 */
public class TransferInternalDataBuilders implements TransferDataBuilder {

    @Override
    public List<TransferEntityDependencyBean> exportExcelDependencies(String entityId) throws Exception {
        return getBuilder(entityId).exportExcelDependencies(entityId);
    }

    @Override
    public boolean acceptEntityType(int entityType) {
        return TransferInternalDataFactory.getBuilder(entityType) != null;
    }

    @Override
    public List<ExportEntityRelatedResourceBean> getRelatedResources(String entityId) throws Exception {
        return getBuilder(entityId).getRelatedResources(entityId);
    }

    @Override
    public TransferExportEntityDataBean exportEntityData(String entityId) throws Exception {
        return getBuilder(entityId).exportEntityData(entityId);
    }

    @Override
    public TransferExportEntityDataExtraPropsBean exportDataExtraProps(String entityId) throws Exception {
        return getBuilder(entityId).exportDataExtraProps(entityId);
    }

    @Override
    public List<TransferEntityAuthoritiesBean> exportEntityAuthorities(String entityId) throws Exception {
        return getBuilder(entityId).exportEntityAuthorities(entityId);
    }

    @Override
    public List<TransferEntityDependencyBean> exportEntityDependencies(String entityId) throws Exception {
        return getBuilder(entityId).exportEntityDependencies(entityId);
    }

    @Override
    public TransferImportDisplayDataBean buildImportData(TransferExportDataBean changedData) throws Exception {
        TransferImportDisplayDataBean displayData = new TransferImportDisplayDataBean();
        for (TransferDataBuilder builder : TransferInternalDataFactory.getBuilders()) {
            displayData.getEntities().addAll(builder.buildImportData(changedData).getEntities());
        }
        return displayData;
    }

    @Override
    public List<TransferImportResultBean> importData(List<TransferImportEntityBean> importEntities) {
        List<TransferImportResultBean> results = new ArrayList<TransferImportResultBean>();
        for (TransferDataBuilder builder : TransferInternalDataFactory.getBuilders()) {
            List<TransferImportEntityBean> accepted = new ArrayList<TransferImportEntityBean>();
            for (TransferImportEntityBean importEntity : importEntities) {
                if (builder.acceptEntityType(importEntity.getEntity().getEntityType())) {
                    accepted.add(importEntity);
                }
            }
            if (!accepted.isEmpty()) {
                results.addAll(builder.importData(accepted));
            }
        }
        return results;
    }

    private TransferDataBuilder getBuilder(String entityId) throws Exception {
        BaseAuthority entity = (BaseAuthority) AuthorityContext.getInstance().getAuthorityController().getById(entityId);
        if (entity == null) {
            throw new EntryNotExistException();
        }
        TransferDataBuilder builder = TransferInternalDataFactory.getBuilder(entity.getExpandType());
        if (builder == null) {
            throw new IllegalArgumentException("Entity " + entityId + " of type " + entity.getExpandType() + " can not be transferred");
        }
        return builder;
    }
}
