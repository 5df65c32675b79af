// Stand-in helper of the product's core DAO layer: turns query conditions into parameterised HQL.
package com.fr.stable.db.session;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.impl.SubQueryRestriction;
import com.fr.stable.query.sort.SortItem;
import com.fr.third.org.hibernate.query.Query;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Builds one HQL statement from a query condition. Values never enter the text: each is a named
 * parameter bound afterwards by {@link #bind(Query)}, and property names must be plain
 * identifiers (a.b.c), so that a name that comes from a request cannot change the statement.
 */
class HqlBuilder {

    private static final Pattern PROPERTY = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");
    private static final char ESCAPE = '!';

    private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();
    private int aliasCount = 0;

    /**
     * "from Entity e0 where ..." for the restriction of the condition (no select, no order).
     */
    String from(Class<?> entityClass, Restriction restriction, String alias) {
        StringBuilder hql = new StringBuilder("from ").append(entityName(entityClass)).append(' ').append(alias);
        String where = where(restriction, alias);
        if (where != null) {
            hql.append(" where ").append(where);
        }
        return hql.toString();
    }

    String newAlias() {
        return "e" + (aliasCount++);
    }

    /**
     * " order by ..." for the sort items of the condition, or an empty string.
     */
    String orderBy(QueryCondition condition, String alias) {
        List<SortItem> sortList = condition.getSortList();
        if (sortList == null || sortList.isEmpty()) {
            return "";
        }
        StringBuilder hql = new StringBuilder(" order by ");
        boolean first = true;
        for (SortItem item : sortList) {
            if (!first) {
                hql.append(", ");
            }
            first = false;
            hql.append(property(alias, item.getColumnName())).append(item.isDesc() ? " desc" : " asc");
        }
        return hql.toString();
    }

    String property(String alias, String name) {
        if (name == null || !PROPERTY.matcher(name).matches()) {
            throw new IllegalArgumentException("Illegal property name in query: " + name);
        }
        return alias + "." + name;
    }

    /**
     * The where text of a restriction, or null when it does not restrict anything.
     */
    String where(Restriction restriction, String alias) {
        if (restriction == null) {
            return null;
        }
        switch (restriction.getType()) {
            case AND:
                return junction(restriction.getChildRestrictions(), alias, " and ", null);
            case OR:
                return junction(restriction.getChildRestrictions(), alias, " or ", "1=0");
            case NOT: {
                String inner = where(restriction.getChildRestrictions().get(0), alias);
                return inner == null ? "1=0" : "not (" + inner + ")";
            }
            case EQ:
                return restriction.getColumnValue() == null
                        ? property(alias, restriction.getColumnName()) + " is null"
                        : property(alias, restriction.getColumnName()) + " = " + parameter(restriction.getColumnValue());
            case NEQ:
                return restriction.getColumnValue() == null
                        ? property(alias, restriction.getColumnName()) + " is not null"
                        : property(alias, restriction.getColumnName()) + " <> " + parameter(restriction.getColumnValue());
            case IEQ:
                return "lower(" + property(alias, restriction.getColumnName()) + ") = " + parameter(lower(restriction.getColumnValue()));
            case INEQ:
                return "lower(" + property(alias, restriction.getColumnName()) + ") <> " + parameter(lower(restriction.getColumnValue()));
            case GT:
                return property(alias, restriction.getColumnName()) + " > " + parameter(restriction.getColumnValue());
            case LT:
                return property(alias, restriction.getColumnName()) + " < " + parameter(restriction.getColumnValue());
            case LIKE:
                return like(property(alias, restriction.getColumnName()), "%" + escape(restriction.getColumnValue()) + "%");
            case ILIKE:
                return like("lower(" + property(alias, restriction.getColumnName()) + ")", "%" + escape(lower(restriction.getColumnValue())) + "%");
            case STARTWITH:
                return like(property(alias, restriction.getColumnName()), escape(restriction.getColumnValue()) + "%");
            case ENDWITH:
                return like(property(alias, restriction.getColumnName()), "%" + escape(restriction.getColumnValue()));
            case IN:
                return in(property(alias, restriction.getColumnName()), restriction.getColumnValues(), false);
            case NOTIN:
                return in(property(alias, restriction.getColumnName()), restriction.getColumnValues(), true);
            case INQUERY:
                return subQuery(property(alias, restriction.getColumnName()), ((SubQueryRestriction) restriction).getSubQuery(), false);
            case NOTINQUERY:
                return subQuery(property(alias, restriction.getColumnName()), ((SubQueryRestriction) restriction).getSubQuery(), true);
            default:
                throw new IllegalArgumentException("Unknown restriction type " + restriction.getType());
        }
    }

    private String junction(List<Restriction> children, String alias, String operator, String whenEmpty) {
        StringBuilder hql = new StringBuilder();
        int parts = 0;
        for (Restriction child : children) {
            String part = where(child, alias);
            if (part == null) {
                // A part without restriction matches everything: an or of it matches everything too.
                if (" or ".equals(operator)) {
                    return null;
                }
                continue;
            }
            if (parts++ > 0) {
                hql.append(operator);
            }
            hql.append('(').append(part).append(')');
        }
        return parts == 0 ? whenEmpty : hql.toString();
    }

    private String in(String property, Collection<?> values, boolean negated) {
        if (values == null || values.isEmpty()) {
            return negated ? null : "1=0";
        }
        return property + (negated ? " not in (" : " in (") + parameter(values) + ")";
    }

    private String subQuery(String property, SubQuery subQuery, boolean negated) {
        if (subQuery == null) {
            return negated ? null : "1=0";
        }
        if (subQuery.getEntityClass() == null || subQuery.getColumn() == null) {
            throw new IllegalArgumentException("Sub-query needs an entity class and a column");
        }
        String alias = newAlias();
        DataColumn column = subQuery.getColumn();
        String select = property(alias, column.getName());
        String function = column.getFunction();
        if (function != null && function.length() > 0) {
            if (!"distinct".equalsIgnoreCase(function)) {
                throw new IllegalArgumentException("Unknown sub-query column function " + function);
            }
            select = "distinct " + select;
        }
        return property + (negated ? " not in (" : " in (") + "select " + select + " "
                + from(subQuery.getEntityClass(), subQuery.getRestriction(), alias) + ")";
    }

    private String like(String left, String pattern) {
        return left + " like " + parameter(pattern) + " escape '" + ESCAPE + "'";
    }

    private String parameter(Object value) {
        String name = "p" + parameters.size();
        parameters.put(name, value);
        return ":" + name;
    }

    private static String lower(Object value) {
        return value == null ? "" : String.valueOf(value).toLowerCase(Locale.ROOT);
    }

    private static String escape(Object value) {
        String text = value == null ? "" : String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 4);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ESCAPE || c == '%' || c == '_') {
                sb.append(ESCAPE);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    static String entityName(Class<?> entityClass) {
        if (entityClass == null) {
            throw new IllegalArgumentException("Entity class should not be null");
        }
        return entityClass.getName();
    }

    /**
     * Binds the collected parameters to the query made from the built text.
     */
    <Q extends Query<?>> Q bind(Q query) {
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            if (entry.getValue() instanceof Collection) {
                query.setParameterList(entry.getKey(), (Collection<?>) entry.getValue());
            } else {
                query.setParameter(entry.getKey(), entry.getValue());
            }
        }
        return query;
    }
}
