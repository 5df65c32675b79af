package com.fr.decision.webservice.v10.data.transfer;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.data.transfer.TransferAttachmentDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.builder.TransferDataBuilder;
import com.fr.decision.webservice.bean.data.transfer.builder.TransferDataFactory;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportDataParameterBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.ImportDataParameterBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDisplayDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportEntityBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportResultBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.exception.entry.EntryNotExistException;
import com.fr.decision.webservice.utils.DecisionStatusService;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.third.fasterxml.jackson.databind.DeserializationFeature;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.web.AttachmentHelper;
import com.fr.web.Browser;
import com.fr.workspace.WorkContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 目录数据迁移：把目录、链接、主页等节点（连同权限和依赖文件）导出成 zip，
 * 在另一个平台上传后预览并导入。各类节点的数据由 TransferDataFactory 里的构造器处理。
 */
public class DataTransferService {

    /**
     * zip 里存放导出数据的文件
     */
    private static final String DATA_ENTRY = "transfer.json";

    private static final int PROGRESS_DONE = 100;
    private static final long PROGRESS_TIMEOUT = 10 * 60 * 1000L;

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static volatile DataTransferService instance;

    public static DataTransferService getInstance() {
        if (instance == null) {
            synchronized (DataTransferService.class) {
                if (instance == null) {
                    instance = new DataTransferService();
                }
            }
        }
        return instance;
    }

    private DataTransferService() {
    }

    /**
     * @return 所有可以迁移的节点
     */
    public List<EntryBean> getAllTransferringEntries() throws Exception {
        List<Authority> authorities = AuthorityContext.getInstance().getAuthorityController()
                .find(QueryFactory.create().addSort("sortIndex"));
        List<EntryBean> entries = new ArrayList<EntryBean>();
        for (Authority authority : authorities) {
            if (TransferDataFactory.getBuilder(authority.getExpandType()) == null) {
                continue;
            }
            EntryBean bean = EntryBeanBuilders.build(authority);
            if (bean != null) {
                entries.add(bean);
            }
        }
        return entries;
    }

    /**
     * @return 要导出的节点相关的资源文件
     */
    public List<ExportEntityRelatedResourceBean> getEntityRelatedResources(ExportDataParameterBean params) throws Exception {
        List<ExportEntityRelatedResourceBean> resources = new ArrayList<ExportEntityRelatedResourceBean>();
        for (String entityId : params.getEntityIds()) {
            resources.addAll(builderOf(entityId).getRelatedResources(entityId));
        }
        return resources;
    }

    /**
     * 导出节点，写成 zip 下载；导出进度按用户记在状态服务里
     */
    public void exportEntryData(HttpServletRequest req, HttpServletResponse res, String userId, ExportDataParameterBean params) throws Exception {
        List<String> entityIds = params.getEntityIds();
        TransferExportDataBean exportData = new TransferExportDataBean();
        List<TransferEntityDependencyBean> dependencies = new ArrayList<TransferEntityDependencyBean>();
        setProgress(userId, 0);
        try {
            for (int i = 0; i < entityIds.size(); i++) {
                String entityId = entityIds.get(i);
                TransferDataBuilder builder = builderOf(entityId);
                TransferExportEntityDataBean entity = builder.exportEntityData(entityId);
                entity.setExtraProps(builder.exportDataExtraProps(entityId));
                if (params.isExportAuthority()) {
                    entity.setAuthorities(builder.exportEntityAuthorities(entityId));
                }
                List<TransferEntityDependencyBean> entityDependencies = new ArrayList<TransferEntityDependencyBean>();
                entityDependencies.addAll(builder.exportEntityDependencies(entityId));
                entityDependencies.addAll(builder.exportExcelDependencies(entityId));
                entity.setDependencies(entityDependencies);
                dependencies.addAll(entityDependencies);
                exportData.getEntities().add(entity);
                // 最后写文件算作最后一步
                setProgress(userId, (i + 1) * (PROGRESS_DONE - 1) / Math.max(1, entityIds.size()));
            }
            byte[] zip = toZip(exportData, dependencies);
            String fileName = "transfer_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".zip";
            res.setContentType("application/x-zip-compressed");
            res.setHeader("Content-Disposition", "attachment; filename=" + Browser.resolve(req).getEncodedFileName4Download(fileName));
            OutputStream out = res.getOutputStream();
            out.write(zip);
            out.flush();
        } finally {
            setProgress(userId, PROGRESS_DONE);
        }
    }

    /**
     * @return 用户当前导出的进度（0-100），没有导出时为 0
     */
    public int getDataTransferProgress(String userId) {
        Object progress = StringUtils.isEmpty(userId) ? null : DecisionStatusService.dataTransferProgressService().get(userId);
        return progress instanceof Integer ? (Integer) progress : 0;
    }

    /**
     * 读取上传的导出文件，给出要导入的节点及其在本平台的情况
     *
     * @param attachId 上传的导出文件的附件id
     */
    public TransferImportDisplayDataBean displayImportingData(String attachId) throws Exception {
        return buildImportData(readExportData(readAttachment(attachId)));
    }

    /**
     * 导入选中的节点，并写回它们依赖的文件
     */
    public List<TransferImportResultBean> importEntryData(ImportDataParameterBean params) throws Exception {
        Map<String, byte[]> files = readAttachment(params.getAttachId());
        TransferImportDisplayDataBean displayData = buildImportData(readExportData(files));
        Set<String> selected = new HashSet<String>(params.getEntityIds());
        Map<TransferDataBuilder, List<TransferImportEntityBean>> groups = new LinkedHashMap<TransferDataBuilder, List<TransferImportEntityBean>>();
        for (TransferImportEntityBean importEntity : displayData.getEntities()) {
            TransferExportEntityDataBean entity = importEntity.getEntity();
            if (!selected.contains(entity.getId())) {
                continue;
            }
            importEntity.setImportAuthority(params.isImportAuthority());
            TransferDataBuilder builder = TransferDataFactory.getBuilder(entity.getEntityType());
            if (builder != null) {
                groupOf(groups, builder).add(importEntity);
            }
        }
        List<TransferImportResultBean> results = new ArrayList<TransferImportResultBean>();
        for (Map.Entry<TransferDataBuilder, List<TransferImportEntityBean>> group : groups.entrySet()) {
            List<TransferImportResultBean> groupResults = group.getKey().importData(group.getValue());
            results.addAll(groupResults);
            restoreDependencies(group.getValue(), groupResults, files);
        }
        return results;
    }

    private TransferImportDisplayDataBean buildImportData(TransferExportDataBean exportData) throws Exception {
        Map<TransferDataBuilder, TransferExportDataBean> groups = new LinkedHashMap<TransferDataBuilder, TransferExportDataBean>();
        for (TransferExportEntityDataBean entity : exportData.getEntities()) {
            TransferDataBuilder builder = TransferDataFactory.getBuilder(entity.getEntityType());
            if (builder == null) {
                FineLoggerFactory.getLogger().warn("entity {} of type {} can not be imported", entity.getId(), entity.getEntityType());
                continue;
            }
            TransferExportDataBean group = groups.get(builder);
            if (group == null) {
                group = new TransferExportDataBean();
                groups.put(builder, group);
            }
            group.getEntities().add(entity);
        }
        TransferImportDisplayDataBean displayData = new TransferImportDisplayDataBean();
        for (Map.Entry<TransferDataBuilder, TransferExportDataBean> group : groups.entrySet()) {
            displayData.getEntities().addAll(group.getKey().buildImportData(group.getValue()).getEntities());
        }
        return displayData;
    }

    /**
     * 导入成功的节点把依赖文件写回原来的位置，附件依赖重新登记为附件
     */
    private void restoreDependencies(List<TransferImportEntityBean> imported, List<TransferImportResultBean> results,
                                     Map<String, byte[]> files) {
        Set<String> succeeded = new HashSet<String>();
        for (TransferImportResultBean result : results) {
            if (result.isSuccess()) {
                succeeded.add(result.getEntityId());
            }
        }
        for (TransferImportEntityBean importEntity : imported) {
            TransferExportEntityDataBean entity = importEntity.getEntity();
            if (!succeeded.contains(entity.getId())) {
                continue;
            }
            for (TransferEntityDependencyBean dependency : entity.getDependencies()) {
                byte[] bytes = files.get(dependency.getExportPath());
                if (bytes == null) {
                    continue;
                }
                try {
                    if (dependency.isContainsAttach() && dependency instanceof TransferAttachmentDependencyBean) {
                        String attachmentId = ((TransferAttachmentDependencyBean) dependency).getAttachmentId();
                        AttachmentSource.putAttachment(attachmentId, AttachmentHelper.addAttachment(
                                "image", dependency.getOriginPath(), bytes, com.fr.cache.type.AttachmentScope.HOLDER));
                    } else if (isSafeRelativePath(dependency.getOriginPath())) {
                        WorkContext.getWorkResource().write(dependency.getOriginPath(), bytes);
                    }
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }

    private byte[] toZip(TransferExportDataBean exportData, List<TransferEntityDependencyBean> dependencies) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry(DATA_ENTRY));
        zip.write(MAPPER.writeValueAsBytes(exportData));
        zip.closeEntry();
        Set<String> written = new HashSet<String>();
        for (TransferEntityDependencyBean dependency : dependencies) {
            String exportPath = dependency.getExportPath();
            if (StringUtils.isEmpty(exportPath) || !written.add(exportPath)) {
                continue;
            }
            byte[] bytes = readDependency(dependency);
            if (bytes != null) {
                zip.putNextEntry(new ZipEntry(exportPath));
                zip.write(bytes);
                zip.closeEntry();
            }
        }
        zip.finish();
        zip.close();
        return out.toByteArray();
    }

    private byte[] readDependency(TransferEntityDependencyBean dependency) {
        try {
            if (dependency.isContainsAttach() && dependency instanceof TransferAttachmentDependencyBean) {
                Attachment attachment = AttachmentHelper.getAttachment(((TransferAttachmentDependencyBean) dependency).getAttachmentId());
                if (attachment != null) {
                    return attachment.getBytes();
                }
            }
            return StringUtils.isEmpty(dependency.getOriginPath()) ? null : WorkContext.getWorkResource().readFully(dependency.getOriginPath());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * @return 上传的 zip 里的全部文件（名字到内容）
     */
    private Map<String, byte[]> readAttachment(String attachId) throws IOException {
        Attachment attachment = StringUtils.isEmpty(attachId) ? null : AttachmentSource.getAttachment(attachId);
        if (attachment == null || attachment.getBytes() == null) {
            throw new IllegalArgumentException("transfer file " + attachId + " not found");
        }
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(attachment.getBytes()));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    files.put(entry.getName(), zip.readAllBytes());
                }
            }
        } finally {
            zip.close();
        }
        return files;
    }

    private TransferExportDataBean readExportData(Map<String, byte[]> files) throws IOException {
        byte[] data = files.get(DATA_ENTRY);
        if (data == null) {
            throw new IllegalArgumentException("not a transfer file: " + DATA_ENTRY + " missing");
        }
        return MAPPER.readValue(data, TransferExportDataBean.class);
    }

    private TransferDataBuilder builderOf(String entityId) throws Exception {
        Authority entity = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(entityId);
        if (entity == null) {
            throw new EntryNotExistException();
        }
        TransferDataBuilder builder = TransferDataFactory.getBuilder(entity.getExpandType());
        if (builder == null) {
            throw new IllegalArgumentException("entity " + entityId + " of type " + entity.getExpandType() + " can not be transferred");
        }
        return builder;
    }

    private static List<TransferImportEntityBean> groupOf(Map<TransferDataBuilder, List<TransferImportEntityBean>> groups, TransferDataBuilder builder) {
        List<TransferImportEntityBean> group = groups.get(builder);
        if (group == null) {
            group = new ArrayList<TransferImportEntityBean>();
            groups.put(builder, group);
        }
        return group;
    }

    /**
     * 导入文件里的路径只能是工作目录下的相对路径
     */
    private static boolean isSafeRelativePath(String path) {
        return StringUtils.isNotEmpty(path) && !WebServiceUtils.invalidFilePath(path)
                && !path.startsWith("/") && !path.startsWith("\\") && !path.contains(":");
    }

    private static void setProgress(String userId, int progress) {
        if (StringUtils.isNotEmpty(userId)) {
            DecisionStatusService.dataTransferProgressService().put(userId, progress, PROGRESS_TIMEOUT);
        }
    }
}
