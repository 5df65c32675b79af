// Stand-in for the product's core class com.fr.general.sql.SqlUtils: helpers for the SQL text of data sets.
package com.fr.general.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the SQL text of data sets.
 */
public class SqlUtils {

    private SqlUtils() {
    }

    /**
     * The SQL a query stands for, with parameter places. A plain query is returned as it is; a formula query
     * ({@code ="select * from t where a = '" + $a + "'"}) becomes its joined text pieces, each other operand
     * becoming a parameter place ({@code select * from t where a = '${a}'}).
     */
    public static String tryPureSqlText(String sql) {
        if (sql == null) {
            return null;
        }
        String trimmed = sql.trim();
        if (!trimmed.startsWith("=")) {
            return sql;
        }
        StringBuilder sb = new StringBuilder();
        for (String operand : operands(trimmed.substring(1))) {
            String part = operand.trim();
            if (part.length() >= 2 && (part.charAt(0) == '"' || part.charAt(0) == '\'')
                    && part.charAt(part.length() - 1) == part.charAt(0)) {
                sb.append(unquote(part.substring(1, part.length() - 1)));
            } else if (!part.isEmpty()) {
                sb.append("${").append(part.startsWith("$") ? part.substring(1) : part).append('}');
            }
        }
        return sb.toString();
    }

    private static String unquote(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Splits a formula at its top-level + and & (outside quotes and parentheses).
     */
    private static List<String> operands(String formula) {
        List<String> operands = new ArrayList<String>();
        int depth = 0;
        char quote = 0;
        int start = 0;
        for (int i = 0; i < formula.length(); i++) {
            char c = formula.charAt(i);
            if (quote != 0) {
                if (c == '\\') {
                    i++;
                } else if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if ((c == '+' || c == '&') && depth == 0) {
                operands.add(formula.substring(start, i));
                start = i + 1;
            }
        }
        operands.add(formula.substring(start));
        return operands;
    }
}
