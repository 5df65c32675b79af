/*
 * Copies an extractor's rows into this context's database and then recurses into the fellow
 * extractors. In one transaction it deletes all rows of every relevant table, writes each fetched
 * record and commits. Any failure logs the error, rolls back, closes the session and rethrows.
 * Fellows are handled after the commit, each through a receiver chosen by the selector, so the
 * topology is processed depth-first.
 */
package com.fr.decision.backup.receiver;

import com.fr.decision.backup.Extractor;
import com.fr.decision.backup.Receiver;
import com.fr.decision.backup.ReceiverSelector;
import com.fr.decision.backup.TableTopology;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DBSession;
import com.fr.third.org.hibernate.Query;

import java.util.Iterator;
import java.util.List;

public class DBReceiver<T> implements Receiver<T> {

    private DBContext context;
    private TableTopology table;

    public DBReceiver(DBContext context, TableTopology table) {
        this.context = context;
        this.table = table;
    }

    @Override
    public void receive(Extractor<T> extractor, ReceiverSelector selectors) {
        DBSession session = null;

        Iterator<T> data = null;
        try {
            // Source rows are read in pages of 10000, and the source session is opened by fetch
            // before the target session is opened.
            data = extractor.fetch(10000);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        try {
            session = context.openSessionForce();
            session.beginTransaction();
            // 先清空所有和当前表相关的
            List<Class> allRelevantTables = table.getAllRelevantTables();
            Query query = null;
            for (Class clazz : allRelevantTables) {
                // HQL here uses the unqualified class name as the entity name.
                query = session.createHibernateQuery("delete from " + clazz.getSimpleName());
                query.executeUpdate();
            }

            // 再把所有head的内容插入
            boolean hasForeignKey = table.getChildren().size() > 0;

            while (data.hasNext()) {
                T record = data.next();

                if (hasForeignKey) {
                    session.merge(record);
                } else {
                    session.persist(record);
                }
            }
            session.commitTransaction();

        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            if (session != null) {
                session.rollbackTransaction();
            }
            throw new RuntimeException(e);

        } finally {
            if (session != null) {
                session.closeSession();
            }
        }
        // 收集同一层级里的
        for (Extractor extract : extractor.getFellowExtractors()) {
            Receiver receiver = selectors.get(extract);
            receiver.receive(extract, selectors);
        }
    }

    @Override
    public void clean() {
        if (context != null) {
            context.destroy();
        }
    }

    @Override
    public void close() {
        if (context != null) {
            context.destroy();
        }
    }
}
