// Stand-in part of the product's configuration core (com.fr.config.holder): keeps configuration holders in the platform database.
package com.fr.config.holder;

import com.fr.config.BaseDBEnv;
import com.fr.config.Configuration;
import com.fr.config.entity.Entity;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DBSession;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the holders of configurations in the platform database (FineDB): each holder that is a field of a
 * configuration is one key/value row ({@link Entity}) whose key is "nameSpace.field" and whose value is the
 * holder's value as JSON text ({@link ConfCodec}). A holder inside a value kept by such a holder (a field of a
 * {@link com.fr.config.utils.UniqueKey}) is stored with it. Until the database is up holders answer their
 * defaults and changes wait; a change inside {@link com.fr.transaction.Configurations#update} is stored when it
 * commits and undone when it fails.
 */
public final class ConfPersistence {

    private static final ThreadLocal<Tx> TX = new ThreadLocal<Tx>();
    private static final Set<Conf<?>> PENDING = Collections.synchronizedSet(new LinkedHashSet<Conf<?>>());
    private static final Map<String, Map<String, String>> ROWS = new ConcurrentHashMap<String, Map<String, String>>();
    private static final List<Conf<?>> BOUND = new java.util.concurrent.CopyOnWriteArrayList<Conf<?>>();
    private static volatile DBContext readFrom;

    private ConfPersistence() {
    }

    /**
     * Binds the holder fields of a configuration just made by ConfigContext to their rows.
     */
    public static void bind(Configuration config) {
        String nameSpace = config.getNameSpace();
        for (Field field : ConfCodec.confFields(config.getClass())) {
            Conf<?> conf;
            try {
                conf = (Conf<?>) field.get(config);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (conf == null) {
                continue;
            }
            String property = conf.getProperty() != null ? conf.getProperty() : field.getName();
            conf.storeId = (conf.getNameSpace() != null ? conf.getNameSpace() : nameSpace) + "." + property;
            conf.owner = config;
            Check check = field.getAnnotation(Check.class);
            if (check != null) {
                conf.checkedKey = new CheckedKey(check.clazz(), check.value());
            }
            try {
                conf.defaultText = ConfCodec.write(conf.value);
            } catch (RuntimeException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            attach(conf, conf.value);
            conf.loaded = false;
            BOUND.add(conf);
        }
    }

    static void ensureLoaded(Conf<?> conf) {
        Conf<?> root = conf.parent != null ? conf.parent : conf;
        if (!root.loaded) {
            load(root);
        }
    }

    private static void load(Conf<?> root) {
        synchronized (root) {
            if (root.loaded) {
                return;
            }
            DBContext context = readyContext();
            if (context == null || root.pending) {
                return;
            }
            Map<String, String> rows = rows(context, nameSpaceOf(root.storeId));
            if (rows == null) {
                return;
            }
            String text = rows.get(root.storeId);
            if (text != null) {
                try {
                    setRaw(root, ConfCodec.read(text, root.valueType));
                    root.storedText = text;
                } catch (RuntimeException e) {
                    FineLoggerFactory.getLogger().error("Stored value of " + root.storeId + " can't be read, default used: " + e.getMessage(), e);
                }
            }
            root.loaded = true;
        }
    }

    @SuppressWarnings("unchecked")
    private static void setRaw(Conf<?> root, Object value) {
        Conf<Object> conf = (Conf<Object>) root;
        conf.value = conf.coerce(value);
        attach(root, conf.value);
    }

    private static String nameSpaceOf(String storeId) {
        int dot = storeId.lastIndexOf('.');
        return dot < 0 ? storeId : storeId.substring(0, dot);
    }

    /**
     * The database context once the platform database is up (waiting changes are stored then), null before.
     */
    private static DBContext readyContext() {
        DBContext context = BaseDBEnv.getDBContext();
        if (context != null && context != readFrom) {
            switchTo(context);
        }
        if (context != null && !PENDING.isEmpty()) {
            List<Conf<?>> waiting;
            synchronized (PENDING) {
                waiting = new ArrayList<Conf<?>>(PENDING);
            }
            try {
                store(context, waiting);
                PENDING.removeAll(waiting);
                for (Conf<?> conf : waiting) {
                    conf.loaded = true;
                }
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }

    /**
     * The configuration store was (re)started on a database: values read from another one are read again.
     */
    private static synchronized void switchTo(DBContext context) {
        if (context == readFrom) {
            return;
        }
        forget(false);
        readFrom = context;
    }

    /**
     * The rows were written behind the store's back (a restored backup): each holder reads its row again, or
     * takes its default when it has none.
     */
    public static void reload() {
        forget(true);
    }

    private static synchronized void forget(boolean toDefaults) {
        ROWS.clear();
        for (Conf<?> root : BOUND) {
            if (!root.pending) {
                if (toDefaults && root.defaultText != null) {
                    setRaw(root, ConfCodec.read(root.defaultText, root.valueType));
                }
                root.loaded = false;
                root.storedText = null;
            }
        }
    }

    private static Map<String, String> rows(DBContext context, String nameSpace) {
        Map<String, String> rows = ROWS.get(nameSpace);
        if (rows != null) {
            return rows;
        }
        DBSession session = null;
        try {
            session = context.openSession();
            List<?> list = session.createHibernateQuery("from Entity e where e.id like :prefix")
                    .setParameter("prefix", nameSpace + ".%").list();
            rows = new ConcurrentHashMap<String, String>();
            for (Object item : list) {
                Entity entity = (Entity) item;
                if (entity.getId() != null && entity.getValue() != null && entity.getId().startsWith(nameSpace + ".")) {
                    rows.put(entity.getId(), entity.getValue());
                }
            }
            ROWS.put(nameSpace, rows);
            return rows;
        } catch (Exception e) {
            return null;
        } finally {
            if (session != null) {
                session.closeSession();
            }
        }
    }

    /**
     * Writes the values of bound holders in one database transaction.
     */
    private static void store(DBContext context, Collection<Conf<?>> roots) throws Exception {
        Map<Conf<?>, String> texts = new LinkedHashMap<Conf<?>, String>();
        for (Conf<?> root : roots) {
            texts.put(root, ConfCodec.write(root.value));
        }
        DBSession session = context.openSession();
        try {
            session.beginTransaction();
            for (Map.Entry<Conf<?>, String> entry : texts.entrySet()) {
                session.merge(new Entity(entry.getKey().storeId, entry.getValue()));
            }
            session.commitTransaction();
        } catch (Exception e) {
            session.rollbackTransaction();
            throw e;
        } finally {
            session.closeSession();
        }
        for (Map.Entry<Conf<?>, String> entry : texts.entrySet()) {
            Conf<?> root = entry.getKey();
            root.storedText = entry.getValue();
            root.pending = false;
            Map<String, String> rows = ROWS.get(nameSpaceOf(root.storeId));
            if (rows != null) {
                rows.put(root.storeId, entry.getValue());
            }
        }
    }

    private static void storeOrWait(Collection<Conf<?>> roots) throws Exception {
        DBContext context = readyContext();
        if (context == null) {
            for (Conf<?> root : roots) {
                root.pending = true;
                PENDING.add(root);
            }
            return;
        }
        store(context, roots);
    }

    /**
     * Called after a holder's value (or something in it) changed: stores the configuration it belongs to now,
     * or when the surrounding update commits.
     */
    static void changed(Conf<?> conf) {
        Conf<?> root = conf.parent != null ? conf.parent : conf;
        if (root.owner == null) {
            return;
        }
        attach(root, conf.value);
        Class<? extends Configuration> configClass = root.owner.getClass();
        Tx tx = TX.get();
        if (tx != null) {
            tx.dirty.add(root);
            tx.record(configClass, conf);
            return;
        }
        Tx single = new Tx();
        single.dirty.add(root);
        single.record(configClass, conf);
        try {
            storeOrWait(single.dirty);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Configuration " + root.storeId + " can't be stored: " + e.getMessage(), e);
            undo(single);
            return;
        }
        com.fr.transaction.ValidateProxy.getInstance().getValidateManager().fireChanged(single.changes);
    }

    /**
     * Marks the holders found inside a value as stored with the given bound holder.
     */
    private static void attach(Conf<?> root, Object value) {
        attach(root, value, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
    }

    private static void attach(Conf<?> root, Object value, Set<Object> seen) {
        if (value == null || !seen.add(value)) {
            return;
        }
        Iterator<?> children = ConfCodec.children(value);
        if (children != null) {
            while (children.hasNext()) {
                attach(root, children.next(), seen);
            }
            return;
        }
        if (!ConfCodec.isComposite(value)) {
            return;
        }
        for (Field field : ConfCodec.confFields(value.getClass())) {
            try {
                Conf<?> inner = (Conf<?>) field.get(value);
                if (inner == null || inner == root) {
                    continue;
                }
                inner.parent = root;
                Check check = field.getAnnotation(Check.class);
                if (check != null) {
                    inner.checkedKey = new CheckedKey(check.clazz(), check.value());
                }
                attach(root, inner.value, seen);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Starts (or joins) an update on this thread.
     */
    public static void begin() {
        Tx tx = TX.get();
        if (tx == null) {
            tx = new Tx();
            TX.set(tx);
        }
        tx.depth++;
    }

    /**
     * Ends the innermost update of this thread. When the outermost one ends, its changes are stored (or, when
     * any part failed, undone).
     *
     * @return for a committed outermost update, the changed configuration classes (with the targets named) and
     * the values set on their checked holders; null otherwise
     * @throws Exception when storing failed (the changes are undone then)
     */
    public static Map<Class<? extends Configuration>, Map<CheckedKey, Object>> end(boolean success,
                                                                                  Class<? extends Configuration>[] targets) throws Exception {
        Tx tx = TX.get();
        if (tx == null) {
            return null;
        }
        if (!success) {
            tx.failed = true;
        }
        if (success && targets != null) {
            for (Class<? extends Configuration> target : targets) {
                if (target != null && !tx.changes.containsKey(target)) {
                    tx.changes.put(target, new LinkedHashMap<CheckedKey, Object>());
                }
            }
        }
        if (--tx.depth > 0) {
            return null;
        }
        TX.remove();
        if (tx.failed) {
            undo(tx);
            return null;
        }
        try {
            storeOrWait(tx.dirty);
        } catch (Exception e) {
            undo(tx);
            throw e;
        }
        return tx.changes;
    }

    /**
     * Puts the changed holders back to what is stored (or to their defaults when nothing is).
     */
    private static void undo(Tx tx) {
        for (Conf<?> root : tx.dirty) {
            String text = root.storedText != null ? root.storedText : root.defaultText;
            if (text != null) {
                try {
                    setRaw(root, ConfCodec.read(text, root.valueType));
                } catch (RuntimeException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }

    private static final class Tx {
        private int depth;
        private boolean failed;
        private final Set<Conf<?>> dirty = new LinkedHashSet<Conf<?>>();
        private final Map<Class<? extends Configuration>, Map<CheckedKey, Object>> changes =
                new LinkedHashMap<Class<? extends Configuration>, Map<CheckedKey, Object>>();

        private void record(Class<? extends Configuration> configClass, Conf<?> conf) {
            Map<CheckedKey, Object> checks = changes.get(configClass);
            if (checks == null) {
                checks = new LinkedHashMap<CheckedKey, Object>();
                changes.put(configClass, checks);
            }
            if (conf.checkedKey != null) {
                checks.put(conf.checkedKey, conf.value);
            }
        }
    }
}
