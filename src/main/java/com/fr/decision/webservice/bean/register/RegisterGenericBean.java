/*
 * Collects payloads of type T, each wrapped together with the id and name of the cluster node that
 * was current when the wrapper was made, plus assist info holding the cluster mode and the current
 * node id. A bean starts with one wrapper or none, and addRegisterGenericBean appends another
 * bean's wrappers, so entries from several beans end up in one list.
 */
package com.fr.decision.webservice.bean.register;

import com.fr.cluster.ClusterBridge;
import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegisterGenericBean<T> extends BaseBean {
    private static final long serialVersionUID = -3907785525482477795L;

    /**
     * Built eagerly, so even the no-argument constructor queries ClusterBridge for the cluster
     * mode and the current node.
     */
    private RegisterAssistInfo assistInfo = new RegisterAssistInfo();
    /**
     * A CopyOnWriteArrayList lets iteration run while other threads add, at the cost of copying
     * the backing array on each add; setIdInfoList can replace it with any list type.
     */
    private List<RegisterNodeInfoWrapper<T>> idInfoList = new CopyOnWriteArrayList();

    public RegisterGenericBean(T ob) {
        this.idInfoList.add(new RegisterNodeInfoWrapper(ob));
    }

    public RegisterGenericBean() {
    }

    public List<RegisterNodeInfoWrapper<T>> getIdInfoList() {
        return this.idInfoList;
    }

    public void setIdInfoList(List<RegisterNodeInfoWrapper<T>> idInfoList) {
        this.idInfoList = idInfoList;
    }

    public RegisterAssistInfo getAssistInfo() {
        return this.assistInfo;
    }

    public void setAssistInfo(RegisterAssistInfo assistInfo) {
        this.assistInfo = assistInfo;
    }

    /**
     * Appends the same wrapper objects rather than copies, so a later change to a wrapper shows in
     * both beans; an empty source list leaves this list unchanged.
     */
    public void addRegisterGenericBean(RegisterGenericBean<T> genericBean) {
        List<RegisterNodeInfoWrapper<T>> tempList = genericBean.getIdInfoList();
        this.idInfoList.addAll(tempList);
    }

    private class RegisterAssistInfo extends BaseBean {
        private static final long serialVersionUID = -2889320291979046966L;
        private boolean clusterMode = ClusterBridge.isClusterMode();
        private String currNodeId = ClusterBridge.getView().getCurrent().getID();

        public boolean isClusterMode() {
            return this.clusterMode;
        }

        public void setClusterMode(boolean clusterMode) {
            this.clusterMode = clusterMode;
        }

        public String getCurrNodeId() {
            return this.currNodeId;
        }

        public void setCurrNodeId(String currNodeId) {
            this.currNodeId = currNodeId;
        }
    }

    private class RegisterNodeInfoWrapper<T> extends BaseBean {
        private static final long serialVersionUID = 3972302738030482574L;
        /**
         * Both node fields are read when the wrapper is created, so they record the node that
         * built it, not the node that later reads it.
         */
        private String id = ClusterBridge.getView().getCurrent().getID();
        private String nodeName = ClusterBridge.getView().getCurrent().getName();
        private T ob;

        public RegisterNodeInfoWrapper(T ob) {
            this.ob = ob;
        }

        public String getId() {
            return this.id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNodeName() {
            return this.nodeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public T getOb() {
            return this.ob;
        }

        public void setOb(T ob) {
            this.ob = ob;
        }
    }
}
