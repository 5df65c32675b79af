// Stand-in for the product's core class com.fr.cluster.core.message.ConsistentMessage: whether one kind of data of a node agrees with the cluster.
package com.fr.cluster.core.message;

import java.io.Serializable;

public class ConsistentMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean consistent;

    private final String detail;

    public ConsistentMessage(boolean consistent, String detail) {
        this.consistent = consistent;
        this.detail = detail;
    }

    public boolean isConsistent() {
        return consistent;
    }

    public String getDetail() {
        return detail;
    }
}
