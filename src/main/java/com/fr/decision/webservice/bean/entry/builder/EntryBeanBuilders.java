/*
 * Keeps one static list of EntryBeanBuilder instances and dispatches to them. register adds
 * builders, reset empties the list, and build walks the list in registration order. The Authority
 * goes to the first builder whose accept returns true, and that builder's result is returned with
 * the privilege details attached. Because the first match wins, registration order decides the
 * result when two builders accept the same expand type.
 */
package com.fr.decision.webservice.bean.entry.builder;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.log.FineLoggerFactory;
import com.fr.module.tool.ActivatorToolBox;

import java.util.ArrayList;
import java.util.List;

/**
 * @Note EntryBean构造器的集合
 */
public class EntryBeanBuilders {
    private static final List<EntryBeanBuilder> builders = ActivatorToolBox.sandbox(new ArrayList<EntryBeanBuilder>(), new EntryBeanBuilder[0]);

    public static void register(EntryBeanBuilder builder) {
        // Null builders are ignored, but the same builder can be added twice.
        if (builder != null) {
            builders.add(builder);
        }
    }

    public static void reset() {
        // After this call, build returns null for every authority until builders are registered
        // again.
        builders.clear();
    }

    public static boolean accept(int expandType) {
        for (EntryBeanBuilder entryBean : builders) {
            if (entryBean.accept(expandType)) {
                return true;
            }
        }
        return false;
    }

    public static EntryBean build(Authority authority) {
        return build(authority, null);
    }

    /**
     * Returns null for a null authority, when no builder accepts, or when building throws;
     * failures are logged rather than thrown. details may be null, which is what the one-argument
     * overload passes.
     */
    public static EntryBean build(Authority authority, List<PrivilegeDetailBean> details) {
        if (authority == null) {
            return null;
        }
        try {
            for (EntryBeanBuilder builder : builders) {
                if (builder.accept(authority)) {
                    EntryBean entryBean = builder.build(authority);
                    entryBean.setPrivilegeDetailBeanList(details);
                    return entryBean;
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }
}
