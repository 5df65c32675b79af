// Stand-in part of the product's formula engine (com.fr.script): finds and fills the ${...} parameter places of a text such as SQL.
package com.fr.script;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * A text (usually SQL) with parameter places {@code ${expression}}: the expression is a formula without "=",
 * e.g. {@code ${area}} or {@code ${if(len(area) == 0, "", "and area = '" + area + "'")}}.
 */
public final class ParameterTemplate {

    private ParameterTemplate() {
    }

    /**
     * @return the names of the variables used in the text's parameter places, in order of first use
     */
    public static List<String> parameterNames(String text) {
        List<String> names = new ArrayList<String>();
        if (text == null) {
            return names;
        }
        for (int[] place : places(text)) {
            try {
                for (String name : Formula.variables(text.substring(place[0] + 2, place[1]))) {
                    if (!names.contains(name)) {
                        names.add(name);
                    }
                }
            } catch (RuntimeException ignore) {
                // a place that is no formula names no parameter
            }
        }
        return names;
    }

    /**
     * Replaces each parameter place by the text of its value evaluated with the calculator, passed through
     * {@code valueFilter} (which may quote or check it).
     */
    public static String render(String text, Calculator calculator, UnaryOperator<String> valueFilter) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int last = 0;
        for (int[] place : places(text)) {
            sb.append(text, last, place[0]);
            Object value = Formula.eval(text.substring(place[0] + 2, place[1]), calculator);
            sb.append(valueFilter.apply(Formula.asText(value)));
            last = place[1] + 1;
        }
        sb.append(text.substring(last));
        return sb.toString();
    }

    /**
     * The places: index of "${" and of the matching "}", skipping braces inside quoted text of the expression.
     */
    private static List<int[]> places(String text) {
        List<int[]> places = new ArrayList<int[]>();
        int from = 0;
        while (true) {
            int start = text.indexOf("${", from);
            if (start < 0) {
                return places;
            }
            int end = indexOutside(text, start + 2, '{', '}', "}");
            if (end < 0) {
                return places;
            }
            places.add(new int[]{start, end});
            from = end + 1;
        }
    }

    /**
     * The index of the first of the {@code stops} characters at or after {@code from} that stands outside quoted
     * text ("..." or '...', with \ escapes) and outside {@code open}/{@code close} pairs; -1 when there is none.
     */
    public static int indexOutside(String text, int from, char open, char close, String stops) {
        int depth = 0;
        char quote = 0;
        for (int i = from; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quote != 0) {
                if (c == '\\') {
                    i++;
                } else if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (depth == 0 && stops.indexOf(c) >= 0) {
                return i;
            } else if (c == open) {
                depth++;
            } else if (c == close) {
                depth--;
            }
        }
        return -1;
    }
}
