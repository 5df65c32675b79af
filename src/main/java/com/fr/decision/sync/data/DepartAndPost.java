package com.fr.decision.sync.data;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.stable.AssistUtils;

/**
 * 同步中的部门职位(部门角色): 以部门ID和职位ID区分, 另带创建方式和全路径
 */
public class DepartAndPost {
    private final String departmentId;
    private final String postId;
    private OperationType type;
    private String fullPath;

    public DepartAndPost(String departmentId, String postId, OperationType type) {
        this.departmentId = departmentId;
        this.postId = postId;
        this.type = type;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getPostId() {
        return postId;
    }

    public OperationType getType() {
        return type;
    }

    public void setType(OperationType type) {
        this.type = type;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    /**
     * 只比较部门和职位, 创建方式和全路径可变, 不影响在集合中的位置
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DepartAndPost
                && AssistUtils.equals(departmentId, ((DepartAndPost) obj).departmentId)
                && AssistUtils.equals(postId, ((DepartAndPost) obj).postId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(departmentId, postId);
    }

    @Override
    public String toString() {
        return "DepartAndPost{" +
                "departmentId='" + departmentId + '\'' +
                ", postId='" + postId + '\'' +
                ", type=" + type +
                ", fullPath='" + fullPath + '\'' +
                '}';
    }
}
