// Stand-in for the product's core class com.fr.general.sql.SqlUtils: helpers for the SQL text of data sets.
package com.fr.general.sql;

import com.fr.script.Calculator;
import com.fr.script.ParameterTemplate;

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
                sb.append(Calculator.createCalculator().evalValue("=" + part));
            } else if (!part.isEmpty()) {
                sb.append("${").append(part.startsWith("$") ? part.substring(1) : part).append('}');
            }
        }
        return sb.toString();
    }

    /**
     * Splits a formula at its top-level + and & (outside quotes and parentheses).
     */
    private static List<String> operands(String formula) {
        List<String> operands = new ArrayList<String>();
        int start = 0;
        for (int end; (end = ParameterTemplate.indexOutside(formula, start, '(', ')', "+&")) >= 0; start = end + 1) {
            operands.add(formula.substring(start, end));
        }
        operands.add(formula.substring(start));
        return operands;
    }
}
