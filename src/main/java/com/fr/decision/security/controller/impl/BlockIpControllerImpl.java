/*
 * Implements the block-IP controller by forwarding every call unchanged to the block-IP DAO of the
 * held session controller. The DAO is fetched anew on each call, so a session controller swapped
 * in through setSessionController is used by all later calls. If the held session controller is
 * null, any call throws NullPointerException.
 */
package com.fr.decision.security.controller.impl;

import com.fr.decision.security.controller.BlockIpController;
import com.fr.decision.security.entity.BlockIpEntity;
import com.fr.decision.system.session.SystemSessionController;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

public class BlockIpControllerImpl implements BlockIpController {

    /**
     * Set by the constructor; it is the only state and the source of the DAO for every operation.
     */
    private SystemSessionController sessionController = null;

    public BlockIpControllerImpl(SystemSessionController sessionController) {
        this.sessionController = sessionController;
    }

    public SystemSessionController getSessionController() {
        return sessionController;
    }

    /**
     * Replacing it redirects all later operations to the new controller's DAO.
     */
    public void setSessionController(SystemSessionController sessionController) {
        this.sessionController = sessionController;
    }

    /**
     * 添加一条 BlockIpEntity。
     *
     * @param record 要添加的BlockIpEntity。
     */
    @Override
    public void add(BlockIpEntity record) throws Exception {
        // WebSecurityContext.blockIp uses this to store a new blacklist row immediately.
        sessionController.getBlockIpDAO().add(record);
    }

    /**
     * 根据id，获取一条 BlockIpEntity。
     *
     * @param id Id。
     * @return 对应id的BlockIpEntity。
     */
    @Override
    public BlockIpEntity getById(String id) throws Exception {
        return sessionController.getBlockIpDAO().getById(id);
    }

    /**
     * 更新一条 BlockIpEntity。
     *
     * @param record 要更新的BlockIpEntity。
     */
    @Override
    public void update(BlockIpEntity record) throws Exception {
        // saveModifyBlockIp calls this for each row whose cached count differs.
        sessionController.getBlockIpDAO().update(record);
    }

    /**
     * 根据id删除一条 BlockIpEntity。
     *
     * @param id 要删除的BlockIpEntityId。
     */
    @Override
    public void remove(String id) throws Exception {
        sessionController.getBlockIpDAO().remove(id);
    }

    /**
     * 根据条件批量删除 BlockIpEntity。
     *
     * @param queryCondition 查询条件。
     */
    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        sessionController.getBlockIpDAO().remove(queryCondition);
    }

    /**
     * 根据条件查询 BlockIpEntity。
     *
     * @param queryCondition 查询条件。
     * @return 符合查询条件的BlockIpEntity。
     */
    @Override
    public List<BlockIpEntity> find(QueryCondition queryCondition) throws Exception {
        // The condition is passed as given, including null, which WebSecurityContext passes when
        // reading the whole blacklist.
        return sessionController.getBlockIpDAO().find(queryCondition);
    }

    /**
     * 根据条件，获取单个 BlockIpEntity。
     *
     * @param queryCondition 查询条件
     * @return BlockIpEntity。
     */
    @Override
    public BlockIpEntity findOne(QueryCondition queryCondition) throws Exception {
        return sessionController.getBlockIpDAO().findOne(queryCondition);
    }

    /**
     * 根据条件查询，获取查询结果和满足条件的 BlockIpEntity 总条数。
     *
     * @param queryCondition 查询条件。
     * @return 符合查询条件的BlockIpEntity和 BlockIpEntity 总条数。
     */
    @Override
    public DataList<BlockIpEntity> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        // Returns one page of rows together with the count of all matching rows; getBlockIps
        // relies on this for its paged view when the cache is clean.
        return sessionController.getBlockIpDAO().findWithTotalCount(queryCondition);
    }
}
