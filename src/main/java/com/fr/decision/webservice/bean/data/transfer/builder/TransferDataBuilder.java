/*
 * Defines the contract for a builder that moves one kind of entity between systems, keyed by
 * entity id. acceptEntityType lets a caller pick the builder for an int type code. The export
 * methods collect entity data, extra properties, authorities, dependencies, Excel dependencies and
 * related resource paths. buildImportData prepares what is shown before an import, and importData
 * applies a list of import entities and returns per-entity results. Every method except
 * acceptEntityType and importData declares Exception, so implementations of those two cannot throw
 * checked exceptions.
 */
package com.fr.decision.webservice.bean.data.transfer.builder;

import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDisplayDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportEntityBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportResultBean;

import java.util.List;

/**
 * AbstractTransferDataBuilder implements only exportExcelDependencies, returning an empty list,
 * and leaves every other method here to its subclasses.
 */
public interface TransferDataBuilder {

    /**
     * 实体Excel依赖数据导出
     *
     * @param entityId
     * @return
     * @throws Exception
     */
    List<TransferEntityDependencyBean> exportExcelDependencies(String entityId) throws Exception;

    /**
     * 是否支持构建的数据类型,Entity实体唯一的类型标识
     *
     * @param entityType
     * @return
     */
    boolean acceptEntityType(int entityType);

    /**
     * 获取相关资源文件path
     *
     * @param entityId
     * @return
     */
    List<ExportEntityRelatedResourceBean> getRelatedResources(String entityId) throws Exception;

    /**
     * 实体数据迁移导出
     *
     * @param entityId
     * @return
     * @throws Exception
     */
    TransferExportEntityDataBean exportEntityData(String entityId) throws Exception;

    /**
     * 数据迁移中额外的属性
     *
     * @param entityId
     * @return
     * @throws Exception
     */
    TransferExportEntityDataExtraPropsBean exportDataExtraProps(String entityId) throws Exception;

    /**
     * 实体权限导出
     *
     * @param entityId
     * @return
     * @throws Exception
     */
    List<TransferEntityAuthoritiesBean> exportEntityAuthorities(String entityId) throws Exception;

    /**
     * 实体依赖数据导出
     *
     * @param entityId
     * @return
     * @throws Exception
     */
    List<TransferEntityDependencyBean> exportEntityDependencies(String entityId) throws Exception;

    /**
     * 执行导入前获取Excel权限需要依赖的信息,如Excel是否存在，展示数据等
     *
     * @param changedData
     * @return
     * @throws Exception
     */
    TransferImportDisplayDataBean buildImportData(TransferExportDataBean changedData) throws Exception;

    /**
     * 导入实体数据
     *
     * @param importEntities
     * @return
     */
    List<TransferImportResultBean> importData(List<TransferImportEntityBean> importEntities);
}
