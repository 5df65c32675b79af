/*
 * Describes one created connection by its creator, database type, query type and connection name.
 * Each value is kept in a string holder that defaults to the empty string. Extending UniqueKey
 * lets it be stored as a value in ConnectionCreateInfoConfig's object map. clone gives the copy
 * its own holders, and equality and hashing compare the holders' contents, not the holders
 * themselves.
 */
package com.fr.decision.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.stable.FCloneable;

public class ConnectionCreationInfo extends UniqueKey implements FCloneable {

    private static final long serialVersionUID = 8622491004120444939L;

    private Conf<String> creator;

    private Conf<String> databaseType;

    private Conf<String> queryType;

    private Conf<String> connectionName;

    public ConnectionCreationInfo() {
        creator = Holders.simple("");
        databaseType = Holders.simple("");
        queryType = Holders.simple("");
        connectionName = Holders.simple("");
    }

    public String getCreator() {
        return creator.get();
    }

    public void setCreator(String creator) {
        this.creator.set(creator);
    }

    public String getDatabaseType() {
        return this.databaseType.get();
    }

    public void setDatabaseType(String databaseType) {
        this.databaseType.set(databaseType);
    }

    public String getQueryType() {
        return this.queryType.get();
    }

    public void setQueryType(String queryType) {
        this.queryType.set(queryType);
    }

    public String getConnectionName() {
        return connectionName.get();
    }

    public void setConnectionName(String connectionName) {
        this.connectionName.set(connectionName);
    }

    public Object clone() throws CloneNotSupportedException {
        ConnectionCreationInfo info = (ConnectionCreationInfo) super.clone();
        // super.clone leaves holder references shared, so each one is replaced with its clone().
        // Later setters on the copy then go to the copy's own holders.
        info.creator = (Conf<String>) creator.clone();
        info.databaseType = (Conf<String>) databaseType.clone();
        info.queryType = (Conf<String>) queryType.clone();
        info.connectionName = (Conf<String>) connectionName.clone();
        return info;
    }

    /**
     * Compares only creator, databaseType and queryType, so two records that differ only in
     * connectionName are equal. A null value on both sides counts as a match.
     */
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Uses a getClass comparison rather than instanceof, so an instance of a subclass never
        // equals a plain ConnectionCreationInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ConnectionCreationInfo test = (ConnectionCreationInfo) o;

        if (creator.get() != null ? !creator.get().equals(test.creator.get())
                : test.creator.get() != null) {
            return false;
        }
        if (databaseType.get() != null ? !databaseType.get().equals(test.databaseType.get())
                : test.databaseType.get() != null) {
            return false;
        }
        return queryType.get() != null ? queryType.get().equals(test.queryType.get())
                : test.queryType.get() == null;
    }

    /**
     * Hashes the same three fields that equals compares, so equal records get equal hashes. A null
     * field adds 0; for example, three null fields give a hash of 0.
     */
    public int hashCode() {
        int result = creator.get() != null ? creator.get().hashCode() : 0;
        result = 31 * result + (databaseType.get() != null ? databaseType.get().hashCode() : 0);
        result = 31 * result + (queryType.get() != null ? queryType.get().hashCode() : 0);
        return result;
    }
}
