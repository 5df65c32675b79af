// Stand-in for the product's core enum com.fr.cluster.engine.assist.monitor.message.template.ClusterMessageTemplate: the ids of the cluster monitor's messages.
package com.fr.cluster.engine.assist.monitor.message.template;

public enum ClusterMessageTemplate {
    /** the shared file server can't be reached */
    FTP_CRASH_REMINDER_ID("Fine-Core_Cluster_Reminder_File_Server_Crash");

    private final String id;

    ClusterMessageTemplate(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
