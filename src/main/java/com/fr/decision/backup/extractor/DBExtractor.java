/*
 * Reads every row of one entity table through a Hibernate session in pages and returns them as an
 * iterator, adjusting string primary keys on the way. fetch opens the session the first time it is
 * called. The iterator queries pageSize rows at a time, ordered by the first id field, and stops
 * when a page comes back short or empty. getFellowExtractors builds one extractor per fellow
 * table, and each reuses this session, so fetch must run first. The shared flag decides whether an
 * exhausted iterator closes that session; only the last fellow, or an extractor with no fellows,
 * has it false.
 */
package com.fr.decision.backup.extractor;

import com.fr.decision.authority.util.EntityHelper;
import com.fr.decision.backup.Extractor;
import com.fr.decision.backup.TableTopology;
import com.fr.invoke.Reflect;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DBSession;
import com.fr.third.javax.persistence.Id;
import com.fr.third.org.hibernate.Criteria;
import com.fr.third.org.hibernate.criterion.Order;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DBExtractor<T> implements Extractor<T> {

    /**
     * Blank string keys are marked with this placeholder and later unmarked, so the same call
     * handles both directions.
     */
    private static final String BLANK_PLACEHOLDER = "__BL__";
    /**
     * Must equal the length of BLANK_PLACEHOLDER ("__BL__" has 6 characters), because the
     * unmarking step strips exactly this many characters.
     */
    private static final int BLANK_PLACEHOLDER_LENGTH = 6;
    private static final String BLANK = " ";
    private DBContext context;
    private TableTopology table;
    private DBSession session;
    /**
     * When true, reaching the end of the iterator leaves the session open for fellow extractors.
     * The constructor sets it from whether fellow tables exist, and getFellowExtractors overwrites
     * it.
     */
    private volatile boolean shared;

    public DBExtractor(DBContext context, TableTopology table) {
        this.context = context;
        this.table = table;
        shared = this.table.getFellowTables().size() > 0;
    }

    @Override
    public Iterator<T> fetch(final int pageSize) throws Exception {
        // Opened once and then reused by later fetch calls and by every fellow extractor.
        if (session == null) {
            session = context.openSessionForce();
        }
        return new Iterator<T>() {

            // Offset of the next page; it grows by pageSize after each query.
            private int skip = 0;
            private List<T> result = new ArrayList<T>();
            private Iterator<T> currentIterator = result.iterator();
            private boolean lastPage;

            @Override
            public boolean hasNext() {
                if (doHasNext()) {
                    return true;
                }
                if (!shared) {
                    session.closeSession();
                }
                return false;
            }

            private boolean doHasNext() {
                if (currentIterator.hasNext()) {
                    return true;
                }
                // Set when the previous page was short, so no further query is run. With pageSize
                // 10000 and 25000 rows, pages start at 0, 10000 and 20000, and the third returns
                // 5000, which ends the run. With exactly 20000 rows, a third query returns 0 rows
                // and the empty-result check ends it.
                if (lastPage) {
                    return false;
                }
                try {
                    Class cls = table.getTable();
                    String orderIndex = EntityHelper.getFirstIdFieldName(cls);
                    Criteria criteria = session.createHibernateCriteria(cls).setFirstResult(skip).setMaxResults(pageSize);

                    // 按主键排序以保证分页导出的数据有序，没有主键的表不排序
                    if (!orderIndex.isEmpty()){
                        criteria.addOrder(Order.asc(orderIndex));
                    }

                    result = criteria.list();
                    skip += pageSize;
                    lastPage = result == null || result.size() < pageSize;
                } catch (Exception e) {
                    // Iterator methods cannot throw checked exceptions, so the session is closed
                    // here and the error is rethrown unchecked.
                    session.closeSession();
                    throw new RuntimeException(e);
                }
                if (result == null || result.size() == 0) {
                    return false;
                }
                currentIterator = result.iterator();
                return currentIterator.hasNext();
            }

            @Override
            public T next() {
                // next never loads a page. Callers must call hasNext first, or the initially empty
                // list iterator throws NoSuchElementException.
                T result = currentIterator.next();
                dealWithRepeatedKey(result);
                return result;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    private void dealWithRepeatedKey(T result) {
        if (result == null) {
            return;
        }
        Class clazz = result.getClass();
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(Id.class)) {
                String name = field.getName();
                Object key = Reflect.on(result).get(name);
                if (key instanceof String) {
                    String fieldValue = (String) key;
                    //主键末尾有空格，在空格后面放个占位符
                    if (fieldValue.endsWith(BLANK)) {
                        Reflect.on(result).set(name, fieldValue + BLANK_PLACEHOLDER);
                    } else if (fieldValue.endsWith(BLANK_PLACEHOLDER)) {
                        //已放占位符，还原回来
                        int size = fieldValue.length();
                        Reflect.on(result).set(name, fieldValue.substring(0, size - BLANK_PLACEHOLDER_LENGTH));
                    }
                }
                return;
            }
        }
    }

    @Override
    public List<Extractor> getFellowExtractors() {
        // fetch must have opened the session first, because the fellows receive this same session.
        assert session != null;
        List<Extractor> extractors = new LinkedList<Extractor>();
        int index = 0, length = table.getFellowTables().size();
        for (TableTopology topology : table.getFellowTables()) {
            index++;
            DBExtractor extractor = new DBExtractor(context, topology);
            extractor.session = session;
            // Only the last fellow in the list closes the shared session when its iterator runs
            // out, so earlier fellows leave it open for the ones after them.
            if (index == length) {
                extractor.shared = false;
            } else {
                extractor.shared = true;
            }
            extractors.add(extractor);
        }
        return extractors;
    }

    @Override
    public TableTopology getTableTopology() {
        return table;
    }

    @Override
    public void clean() {
        // clean and close do the same thing: both destroy the context passed to the constructor.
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
