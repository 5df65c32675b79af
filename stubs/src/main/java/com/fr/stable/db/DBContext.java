// Stand-in for the product's core class com.fr.stable.db.DBContext: a database of entity classes, served by the relocated Hibernate.
package com.fr.stable.db;

import com.fr.cache.db.DefaultDBCacheRegion;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.db.session.DBSession;
import com.fr.third.org.hibernate.Session;
import com.fr.third.org.hibernate.SessionFactory;
import com.fr.third.org.hibernate.cfg.Configuration;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A database and the JPA entity classes kept in it. {@link #init(DBOption)} builds a Hibernate
 * session factory over the added entity classes with the option's connection settings; unless
 * the option says otherwise the schema is updated (missing tables and columns are created).
 * Calling init again rebuilds it (for example after more entity classes were added or to move
 * to another database). While the context is locked (during a migration) only
 * {@link #openSessionForce()} opens sessions.
 */
public class DBContext implements DBProvider {

    private static final String HBM2DDL = "hibernate.hbm2ddl.auto";
    private static final String PROVIDER_CLASS = "hibernate.connection.provider_class";
    private static final int BATCH_SIZE = 500;

    private final Set<Class> entityClasses = Collections.synchronizedSet(new LinkedHashSet<Class>());
    private final Map<DBSession, Throwable> activeSessions = new ConcurrentHashMap<DBSession, Throwable>();
    private volatile SessionFactory sessionFactory;
    private volatile Properties properties = new Properties();
    private volatile boolean locked = false;
    private DefaultDBCacheRegion cacheRegion;

    private DBContext() {
    }

    public static DBContext create() {
        return new DBContext();
    }

    /**
     * Adds an entity class; it is mapped by the next {@link #init(DBOption)}.
     */
    public void addEntityClass(Class entityClass) {
        if (entityClass != null) {
            entityClasses.add(entityClass);
        }
    }

    /**
     * Removes an entity class; it is no longer mapped after the next {@link #init(DBOption)}.
     */
    public void removeEntityClass(Class entityClass) {
        entityClasses.remove(entityClass);
    }

    public Set<Class> getEntityClasses() {
        synchronized (entityClasses) {
            return new LinkedHashSet<Class>(entityClasses);
        }
    }

    /**
     * The second-level cache region the next init uses.
     */
    public void setCacheRegionProvider(DefaultDBCacheRegion cacheRegion) {
        this.cacheRegion = cacheRegion;
    }

    /**
     * Builds the session factory; a factory built before is closed first.
     */
    public synchronized void init(DBOption option) throws Exception {
        if (option == null) {
            throw new IllegalArgumentException("DBOption should not be null");
        }
        Properties props = option.getProperties();
        if (!props.containsKey(HBM2DDL)) {
            props.setProperty(HBM2DDL, "update");
        }
        String provider = props.getProperty(PROVIDER_CLASS);
        if (provider != null && !isLoadable(provider)) {
            // The named pool is not in this build: Hibernate's own connection pool is used.
            FineLoggerFactory.getLogger().info("Connection provider {} not found, using the built-in pool", provider);
            props.remove(PROVIDER_CLASS);
        }
        if (cacheRegion != null) {
            cacheRegion.apply(props);
        }
        Configuration configuration = new Configuration();
        configuration.addProperties(props);
        configuration.getEntityTuplizerFactory().registerDefaultTuplizerClass(com.fr.third.org.hibernate.EntityMode.POJO, ConstructorFreeTuplizer.class);
        for (Class entityClass : getEntityClasses()) {
            configuration.addAnnotatedClass(entityClass);
        }
        closeFactory();
        sessionFactory = configuration.buildSessionFactory();
        properties = props;
        FineLoggerFactory.getLogger().info("Database {} initialized with {} entity classes", option.getUrl(), entityClasses.size());
    }

    /**
     * Closes the session factory and its connections.
     */
    public synchronized void destroy() {
        closeFactory();
    }

    /**
     * The properties the session factory was built with.
     */
    public Properties getDBProperties() {
        Properties copy = new Properties();
        copy.putAll(properties);
        return copy;
    }

    @Override
    public DBSession openSession() {
        checkUnlocked();
        return open(false);
    }

    @Override
    public DBSession openSessionWithBatch() {
        checkUnlocked();
        return open(true);
    }

    /**
     * Opens a session even while the context is locked.
     */
    public DBSession openSessionForce() {
        return open(false);
    }

    /**
     * From now on only openSessionForce opens sessions.
     */
    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

    public int getActiveSessionCount() {
        return activeSessions.size();
    }

    /**
     * Where each session that is still open was opened.
     */
    public Set<String> getActiveSessionCreateStackTrace() {
        Set<String> traces = new LinkedHashSet<String>();
        for (Throwable creation : activeSessions.values()) {
            StringWriter writer = new StringWriter();
            creation.printStackTrace(new PrintWriter(writer));
            traces.add(writer.toString());
        }
        return traces;
    }

    private DBSession open(boolean batch) {
        SessionFactory factory = sessionFactory;
        if (factory == null || factory.isClosed()) {
            throw new IllegalStateException("Database is not initialized");
        }
        Session session = factory.openSession();
        final DBSession[] holder = new DBSession[1];
        DBSession dbSession = new DBSession(session, new Runnable() {
            @Override
            public void run() {
                activeSessions.remove(holder[0]);
            }
        });
        holder[0] = dbSession;
        if (batch) {
            dbSession.setBatchSize(BATCH_SIZE);
        }
        activeSessions.put(dbSession, new Throwable("Session opened by thread " + Thread.currentThread().getName()));
        return dbSession;
    }

    private void checkUnlocked() {
        if (locked) {
            throw new IllegalStateException("Database is locked for migration");
        }
    }

    private void closeFactory() {
        SessionFactory factory = sessionFactory;
        sessionFactory = null;
        if (factory != null && !factory.isClosed()) {
            factory.close();
        }
    }

    private static boolean isLoadable(String className) {
        try {
            Class.forName(className, false, DBContext.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
