package com.fr.decision.webservice.bean.data.transfer.builder.internal;

import com.fr.cache.Attachment;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.NoneAuthorityType;
import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.bean.data.transfer.TransferAttachmentDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthorityCarrierBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthorityDetailBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.builder.AbstractTransferDataBuilder;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDisplayDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportEntityBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportResultBean;
import com.fr.decision.webservice.bean.entry.DirectoryBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.exception.entry.EntryNotExistException;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.web.AttachmentHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 目录树上的节点(目录、链接、主页)的迁移构造器。
 * 节点按名称迁移：导出它各级父目录的名称，导入时在同名的父目录下新建节点，或更新同名的同类节点；
 * 缺少的父目录按名称建立。
 */
abstract class BaseTransferEntryDataBuilder extends AbstractTransferDataBuilder {

    private static final int DIRECTORY_TYPE = 3;

    private static final String ATTACHMENT_PATH = "attachments/";

    /**
     * @return 实体的类型，即目录树节点的 expandType
     */
    protected abstract int entityType();

    /**
     * @return 这类节点所在的树的根节点 id
     */
    protected abstract String rootId();

    /**
     * 在父目录下新建节点
     *
     * @return 新节点
     */
    protected abstract EntryBean addEntry(String parentId, TransferExportEntityDataBean data) throws Exception;

    /**
     * 用导入的数据更新已有的节点
     */
    protected abstract void updateEntry(String entryId, TransferExportEntityDataBean data) throws Exception;

    /**
     * 导出节点自身特有的数据，默认没有
     */
    protected void exportEntryData(Authority entry, TransferExportEntityDataBean data) {
    }

    @Override
    public boolean acceptEntityType(int entityType) {
        return entityType == entityType();
    }

    /**
     * 目录、链接和主页不引用资源文件
     */
    @Override
    public List<ExportEntityRelatedResourceBean> getRelatedResources(String entityId) throws Exception {
        return new ArrayList<ExportEntityRelatedResourceBean>();
    }

    @Override
    public TransferExportEntityDataBean exportEntityData(String entityId) throws Exception {
        Authority entry = getEntry(entityId);
        TransferExportEntityDataBean data = new TransferExportEntityDataBean();
        data.setId(entry.getId());
        data.setEntityType(entry.getExpandType());
        data.setText(entry.getDisplayName());
        data.setDescription(entry.getDescription());
        DeviceType deviceType = entry.getDeviceType();
        data.setDeviceType(deviceType == null ? new DeviceType().supportAll().toInteger() : deviceType.toInteger());
        data.setCover(entry.getCoverId());
        data.setIcon(entry.getIcon());
        data.setPath(entry.getPath());
        exportEntryData(entry, data);
        return data;
    }

    @Override
    public TransferExportEntityDataExtraPropsBean exportDataExtraProps(String entityId) throws Exception {
        TransferExportEntityDataExtraPropsBean extraProps = new TransferExportEntityDataExtraPropsBean();
        LinkedList<String> parentNames = new LinkedList<String>();
        Authority entry = getEntry(entityId);
        String parentId = entry.getParentId();
        while (StringUtils.isNotEmpty(parentId) && !StringUtils.equals(parentId, rootId())) {
            Authority parent = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(parentId);
            if (parent == null) {
                break;
            }
            parentNames.addFirst(parent.getDisplayName());
            parentId = parent.getParentId();
        }
        extraProps.setParentNames(parentNames);
        return extraProps;
    }

    @Override
    public List<TransferEntityAuthoritiesBean> exportEntityAuthorities(String entityId) throws Exception {
        Map<String, List<AuthorityRecord>> recordMap = AuthorityContext.getInstance().getAuthorityController()
                .findAuthorityRecord(Collections.singletonList(entityId));
        Map<TransferEntityAuthorityDetailBean, List<AuthorityRecord>> exportAuthorities = new LinkedHashMap<TransferEntityAuthorityDetailBean, List<AuthorityRecord>>();
        List<AuthorityRecord> records = recordMap == null ? null : recordMap.get(entityId);
        if (records != null) {
            for (AuthorityRecord record : records) {
                if (record.getAuthorityType() == null || record.getAuthority() == null) {
                    continue;
                }
                TransferEntityAuthorityDetailBean detail = new TransferEntityAuthorityDetailBean(
                        record.getAuthorityType().toInteger(), record.getAuthority().toInteger());
                List<AuthorityRecord> detailRecords = exportAuthorities.get(detail);
                if (detailRecords == null) {
                    detailRecords = new ArrayList<AuthorityRecord>();
                    exportAuthorities.put(detail, detailRecords);
                }
                detailRecords.add(record);
            }
        }
        return exportEntityAuthorities(exportAuthorities);
    }

    /**
     * 节点依赖它的封面和图标附件
     */
    @Override
    public List<TransferEntityDependencyBean> exportEntityDependencies(String entityId) throws Exception {
        Authority entry = getEntry(entityId);
        List<TransferEntityDependencyBean> dependencies = new ArrayList<TransferEntityDependencyBean>();
        for (String attachmentId : new String[]{entry.getCoverId(), entry.getIcon()}) {
            Attachment attachment = StringUtils.isEmpty(attachmentId) ? null : AttachmentHelper.getAttachment(attachmentId);
            if (attachment != null) {
                dependencies.add(new TransferAttachmentDependencyBean(attachment.getFilename(), ATTACHMENT_PATH + attachmentId, attachmentId));
            }
        }
        return dependencies;
    }

    @Override
    public TransferImportDisplayDataBean buildImportData(TransferExportDataBean changedData) throws Exception {
        TransferImportDisplayDataBean displayData = new TransferImportDisplayDataBean();
        for (TransferExportEntityDataBean data : changedData.getEntities()) {
            if (!acceptEntityType(data.getEntityType())) {
                continue;
            }
            checkAuthorityCarriersValid(data.getAuthorities());
            TransferImportEntityBean importEntity = new TransferImportEntityBean();
            importEntity.setEntity(data);
            String parentId = findParent(data.getExtraProps().getParentNames(), false);
            importEntity.setExist(parentId != null && findSameEntry(parentId, data) != null);
            displayData.getEntities().add(importEntity);
        }
        return displayData;
    }

    @Override
    public List<TransferImportResultBean> importData(List<TransferImportEntityBean> importEntities) {
        List<TransferImportEntityBean> sorted = new ArrayList<TransferImportEntityBean>(importEntities);
        // 父目录先于子节点导入
        Collections.sort(sorted, new Comparator<TransferImportEntityBean>() {
            @Override
            public int compare(TransferImportEntityBean o1, TransferImportEntityBean o2) {
                return o1.getEntity().getExtraProps().getParentNames().size() - o2.getEntity().getExtraProps().getParentNames().size();
            }
        });
        List<TransferImportResultBean> results = new ArrayList<TransferImportResultBean>();
        for (TransferImportEntityBean importEntity : sorted) {
            TransferExportEntityDataBean data = importEntity.getEntity();
            try {
                String parentId = findParent(data.getExtraProps().getParentNames(), true);
                Authority sameEntry = findSameEntry(parentId, data);
                String entryId;
                if (sameEntry != null) {
                    entryId = sameEntry.getId();
                    updateEntry(entryId, data);
                } else {
                    entryId = addEntry(parentId, data).getId();
                }
                importCoverAndIcon(entryId, data);
                if (importEntity.isImportAuthority()) {
                    importAuthorities(entryId, data.getAuthorities());
                }
                results.add(new TransferImportResultBean(data.getId(), data.getText(), true, StringUtils.EMPTY));
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                results.add(new TransferImportResultBean(data.getId(), data.getText(), false, e.getMessage()));
            }
        }
        return results;
    }

    private Authority getEntry(String entityId) throws Exception {
        Authority entry = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(entityId);
        if (entry == null) {
            throw new EntryNotExistException();
        }
        return entry;
    }

    /**
     * 按各级父目录的名称找到父目录
     *
     * @param create 缺少的目录是否新建
     * @return 父目录的 id，不新建而目录不存在时为 null
     */
    private String findParent(List<String> parentNames, boolean create) throws Exception {
        String parentId = rootId();
        for (String name : parentNames) {
            List<Authority> directories = findChildren(parentId, name, DIRECTORY_TYPE);
            if (!directories.isEmpty()) {
                parentId = directories.get(0).getId();
            } else if (create) {
                DirectoryBean directory = new DirectoryBean();
                directory.setText(name);
                directory.setDeviceType(new DeviceType().supportAll().toInteger());
                parentId = EntryService.getInstance().addDirectory(parentId, directory).getId();
            } else {
                return null;
            }
        }
        return parentId;
    }

    private Authority findSameEntry(String parentId, TransferExportEntityDataBean data) throws Exception {
        List<Authority> entries = findChildren(parentId, data.getText(), data.getEntityType());
        return entries.isEmpty() ? null : entries.get(0);
    }

    @SuppressWarnings("unchecked")
    private List<Authority> findChildren(String parentId, String name, int expandType) throws Exception {
        return AuthorityContext.getInstance().getAuthorityController().findChildren(parentId, QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("displayName", name))
                .addRestriction(RestrictionFactory.eq("expandType", expandType)));
    }

    private void importCoverAndIcon(String entryId, TransferExportEntityDataBean data) throws Exception {
        DirectoryBean entry = new DirectoryBean();
        entry.setId(entryId);
        entry.setCover(data.getCover());
        entry.setIcon(data.getIcon());
        EntryService.getInstance().editEntryCoverIcon(entry);
    }

    /**
     * 把权限赋给本系统中存在的同名载体
     */
    private void importAuthorities(String entryId, List<TransferEntityAuthoritiesBean> authorities) throws Exception {
        checkAuthorityCarriersValid(authorities);
        AuthorityController controller = AuthorityContext.getInstance().getAuthorityController();
        for (TransferEntityAuthoritiesBean authority : authorities) {
            AuthorityType type = AuthorityType.fromInteger(authority.getDetail().getAuthorityType());
            AuthorityValue value = AuthorityValue.fromInteger(authority.getDetail().getAuthorityValue());
            if (type == NoneAuthorityType.TYPE || value == AuthorityValue.NONE) {
                continue;
            }
            for (TransferEntityAuthorityCarrierBean user : authority.getUsers()) {
                if (user.isFullNameValid()) {
                    controller.setUserAuthorityValue(user.getId(), value, entryId, type);
                }
            }
            for (TransferEntityAuthorityCarrierBean role : authority.getRoles()) {
                if (role.isFullNameValid()) {
                    controller.setCustomAuthorityValue(role.getId(), value, entryId, type);
                }
            }
            for (TransferEntityAuthorityCarrierBean depost : authority.getDeposts()) {
                if (depost.isFullNameValid()) {
                    DepRole depRole = AuthorityContext.getInstance().getDepartmentController().getDepRoleById(depost.getId());
                    if (depRole != null) {
                        controller.setDepAuthorityValue(depRole.getDepartmentId(), depRole.getPostId(), value, entryId, type);
                    }
                }
            }
        }
    }
}
