/*
 * Builds a map of storage warnings covering free disk space under the workspace path, free space
 * and read/write access of the JVM temp directory, and whether migration has finished. In cluster
 * mode it queries each member node through FineSystemMonitorController and lists only the nodes
 * that fail a check. In single mode it checks this JVM directly and adds a key only when that
 * check fails. Free space is measured in whole megabytes and compared with fixed thresholds.
 */
package com.fr.decision.system.monitor.detection;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.system.monitor.controller.FineSystemMonitorController;
import com.fr.decision.system.monitor.gc.load.LoadConstant;
import com.fr.stable.Filter;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 诊断，提出合理化的建议
 */
public class IntellijDetection {

    /**
     * Workspace disk threshold in megabytes: 5 * 1024 = 5120 MB.
     */
    private static final long DISK_SPACE = 5 * 1024;
    /**
     * Temp directory threshold in megabytes: 1024 MB.
     */
    private static final long TMPDIR_SPACE = 1024;
    private static final int BYTE_KB = 1024;
    private static final IntellijDetection INSTANCE = new IntellijDetection();

    private IntellijDetection() {
    }

    public static IntellijDetection getInstance() {

        return INSTANCE;
    }

    /**
     * mode is cluster or single; diskFreeSpace, tmpdirFreeSpace and privilege carry failures;
     * transferred appears, as false, only while migration is pending. In cluster mode the three
     * lists are present even when empty. An exception from any node's query propagates, and no
     * partial map is returned.
     */
    public Map<String, Object> getSystemProposal() throws Exception {

        Map<String, Object> result = new HashMap<String, Object>();

        if (ClusterBridge.isClusterMode()) { //集群下不同节点的条件判断，磁盘的空间是否满足


            // Nodes in any state other than Member are left out of the checks.
            List<ClusterNode> nodes = ClusterBridge.getView().listNodes(new Filter<ClusterNode>() {
                @Override
                public boolean accept(ClusterNode clusterNode) {
                    return clusterNode.getState() == ClusterNodeState.Member;
                }
            });

            // With no member nodes the map gets neither mode nor space keys, only the migration
            // flag when it applies.
            if (nodes != null && !nodes.isEmpty()) {

                result.put("mode", "cluster");
                List<NodeFreeSpace> nodeFreeSpaceList = new ArrayList<NodeFreeSpace>();
                List<NodeFreeSpace> tmpdirFreeSpaceList = new ArrayList<NodeFreeSpace>();
                List<NodeTmpdirPrivilege> nodeTmpdirPrivilegeList = new ArrayList<NodeTmpdirPrivilege>();

                for (ClusterNode node : nodes) {


                    // Each call goes through getInstance. It forwards to node.getID() when the
                    // cluster proxy exists and otherwise answers from this JVM whatever the ID.
                    long diskFreeSpace = FineSystemMonitorController.getInstance().getDiskFreeSpace(node.getID());
                    long tmpdirFreeSpace = FineSystemMonitorController.getInstance().getTmpdirFreeSpace(node.getID());
                    boolean privilege = FineSystemMonitorController.getInstance().getTmpdirPrivilege(node.getID());
                    NodeFreeSpace nodeFreeSpace = new NodeFreeSpace();
                    NodeFreeSpace nodeTmpdirFreeSpace = new NodeFreeSpace();
                    NodeTmpdirPrivilege nodeTmpdirPrivilege = new NodeTmpdirPrivilege();

                    // Example: a node reporting 4000 MB is below 5120 and is listed with its name
                    // and free space, while a node reporting 6000 MB is not listed.
                    if (diskFreeSpace < DISK_SPACE) {
                        nodeFreeSpace.setNodeName(node.getName());
                        nodeFreeSpace.setDiskFreeSpace(diskFreeSpace);
                        nodeFreeSpaceList.add(nodeFreeSpace);
                    }

                    // Temp directory entries reuse NodeFreeSpace, so their free space sits in its
                    // diskFreeSpace field.
                    if (tmpdirFreeSpace < TMPDIR_SPACE) {
                        nodeTmpdirFreeSpace.setNodeName(node.getName());
                        nodeTmpdirFreeSpace.setDiskFreeSpace(tmpdirFreeSpace);
                        tmpdirFreeSpaceList.add(nodeTmpdirFreeSpace);
                    }

                    if (!privilege) {
                        nodeTmpdirPrivilege.setNodeName(node.getName());
                        nodeTmpdirPrivilege.setPrivilege(false);
                        nodeTmpdirPrivilegeList.add(nodeTmpdirPrivilege);
                    }
                }
                result.put("diskFreeSpace", nodeFreeSpaceList);
                result.put("tmpdirFreeSpace", tmpdirFreeSpaceList);
                result.put("privilege", nodeTmpdirPrivilegeList);
            }


        } else { //单节点下的条件判断，磁盘的空间是否满足

            result.put("mode", "single");
            long diskFreeSpace = getDiskFreeSpace();
            long tmpdirFreeSpace = getTmpdirSpace();
            boolean privilege = getTmpdirPrivilege();

            if (diskFreeSpace < DISK_SPACE) {
                result.put("diskFreeSpace", diskFreeSpace);
            }
            if (tmpdirFreeSpace < TMPDIR_SPACE) {
                result.put("tmpdirFreeSpace", tmpdirFreeSpace);
            }
            if (!privilege) {
                result.put("privilege", false);
            }
        }

        if (!MigrationContext.getInstance().isAlreadyTransferred()) { //是否已完成迁移
            result.put("transferred", false);
        }
        return result;
    }

    public long getDiskFreeSpace() {

        String path = WorkContext.getCurrent().getPath();
        File file = new File(path);

        // Dividing bytes by 1024 twice gives whole megabytes, truncated: 5,368,709,120 bytes gives
        // 5120. File.getFreeSpace returns 0 when the path names no partition, which falls below
        // the threshold.
        return file.getFreeSpace() / BYTE_KB / BYTE_KB;
    }

    public long getTmpdirSpace() {

        String tmpdir = System.getProperty("java.io.tmpdir");
        File file = new File(tmpdir);
        return file.getFreeSpace() / BYTE_KB / BYTE_KB;
    }

    public boolean getTmpdirPrivilege() {

        String tmpdir = System.getProperty("java.io.tmpdir");
        File file = new File(tmpdir);
        // Both write and read access are required; if either is missing, the check fails.
        return file.canWrite() && file.canRead();
    }

    public long getMemory() {
        // Divides LoadConstant.MAX by 1024 twice, the same scaling used for free space.
        return LoadConstant.MAX / BYTE_KB / BYTE_KB;
    }

    /**
     * Row for a node that failed a space check, used in both the workspace disk list and the temp
     * directory list.
     */
    private class NodeFreeSpace {

        private String nodeName;
        private long diskFreeSpace;

        NodeFreeSpace() {
        }

        public String getNodeName() {
            return nodeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public long getDiskFreeSpace() {
            return diskFreeSpace;
        }

        void setDiskFreeSpace(long diskFreeSpace) {
            this.diskFreeSpace = diskFreeSpace;
        }
    }

    /**
     * Row for a node whose temp directory lacks read or write access; getSystemProposal only ever
     * sets privilege to false.
     */
    private class NodeTmpdirPrivilege {

        private String nodeName;
        private boolean privilege;

        NodeTmpdirPrivilege() {
        }

        public String getNodeName() {
            return nodeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public boolean isPrivilege() {
            return privilege;
        }

        public void setPrivilege(boolean privilege) {
            this.privilege = privilege;
        }
    }
}
