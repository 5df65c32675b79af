// Stand-in for the product's core class com.fr.intelli.record.MetricRegistry: records messages (operation, login, focus points ...) in the platform DB.
package com.fr.intelli.record;

import com.fr.finedb.FineDBProperties;
import com.fr.intelli.record.scene.Metric;
import com.fr.intelli.record.scene.MetricKey;
import com.fr.log.FineLoggerFactory;
import com.fr.module.ModuleContext;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DAOSessionStore;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Gives the {@link Metric} that keeps the recorded messages in the platform database (FineDB).
 * Its tables are those of the entity classes the modules add under {@link MetricKey#KEY}, with
 * {@link FocusPoint}; the database is opened on first use and opened again when a message of a
 * class not mapped yet comes.
 */
public final class MetricRegistry {

    private static final DBMetric METRIC = new DBMetric();

    private MetricRegistry() {
    }

    public static Metric getMetric() {
        return METRIC;
    }

    private static final class DBMetric implements Metric {

        private DBContext context;
        private DAOSessionStore store;
        private Set<Class> mapped = new LinkedHashSet<Class>();

        @Override
        public void submit(Object message) {
            if (message == null) {
                return;
            }
            try {
                if (message instanceof BaseEntity && ((BaseEntity) message).getId() == null) {
                    ((BaseEntity) message).setId(UUID.randomUUID().toString());
                }
                session(message.getClass()).persist(message);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("Failed to record " + message.getClass().getName() + ": " + e.getMessage(), e);
            }
        }

        @Override
        public <T> DataList<T> find(Class<T> type, QueryCondition condition) throws Exception {
            return session(type).findWithTotalCount(condition, type);
        }

        @Override
        public void clean(QueryCondition condition) throws Exception {
            DAOSession session = session(null);
            Set<Class> classes;
            synchronized (this) {
                classes = new LinkedHashSet<Class>(mapped);
            }
            for (Class type : classes) {
                session.remove(condition, type);
            }
        }

        private synchronized DAOSession session(Class<?> needed) throws Exception {
            Set<Class> wanted = new LinkedHashSet<Class>(ModuleContext.collectMutable(MetricKey.KEY));
            wanted.add(FocusPoint.class);
            wanted.addAll(mapped);
            if (needed != null) {
                wanted.add(needed);
            }
            if (context == null || !mapped.containsAll(wanted)) {
                DBContext opened = DBContext.create();
                for (Class type : wanted) {
                    opened.addEntityClass(type);
                }
                opened.init(FineDBProperties.getInstance().get());
                if (context != null) {
                    context.destroy();
                }
                context = opened;
                store = new DAOSessionStore(opened);
                mapped = wanted;
            }
            return store.getDAOSession();
        }
    }
}
