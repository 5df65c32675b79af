// Stand-in for the product's core class com.fr.data.impl.JNDIDatabaseConnection: a data connection through a DataSource found by JNDI.
package com.fr.data.impl;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

import javax.naming.InitialContext;
import javax.sql.DataSource;
import java.util.Hashtable;

/**
 * A data connection through a {@link DataSource} that the servlet container (or another naming service, set by
 * the context environment) publishes under a JNDI name; the container's pool is used.
 */
public class JNDIDatabaseConnection extends Connection {

    private static final long serialVersionUID = 1L;

    private Conf<String> jndiName = Holders.simple("");
    private Conf<Hashtable> contextHashtable = Holders.obj(new Hashtable<String, String>(), Hashtable.class);

    public String getJNDIName() {
        return jndiName.get();
    }

    public void setJNDIName(String jndiName) {
        this.jndiName.set(jndiName == null ? "" : jndiName.trim());
    }

    /**
     * @return the environment of the naming context (e.g. java.naming.factory.initial, java.naming.provider.url)
     */
    @SuppressWarnings("unchecked")
    public Hashtable<String, String> getContextHashtable() {
        return contextHashtable.get();
    }

    public void setContextHashtable(Hashtable<String, String> contextHashtable) {
        this.contextHashtable.set(contextHashtable == null ? new Hashtable<String, String>() : contextHashtable);
    }

    /**
     * @return the driver's name as the data source reports it once connected; empty when it can't be reached
     */
    @Override
    public String getDriver() {
        try {
            java.sql.Connection connection = connect();
            try {
                return connection.getMetaData().getDriverName();
            } finally {
                connection.close();
            }
        } catch (Exception e) {
            return "";
        }
    }

    private DataSource lookup() throws Exception {
        Hashtable<String, String> environment = getContextHashtable();
        InitialContext context = environment == null || environment.isEmpty() ? new InitialContext() : new InitialContext(environment);
        try {
            Object found = context.lookup(getJNDIName());
            if (!(found instanceof DataSource)) {
                throw new javax.naming.NameNotFoundException("No DataSource under the JNDI name " + getJNDIName());
            }
            return (DataSource) found;
        } finally {
            context.close();
        }
    }

    @Override
    protected java.sql.Connection connect() throws Exception {
        return lookup().getConnection();
    }
}
