// Stand-in part of the product's formula engine (com.fr.script): parses and evaluates the formula expressions the platform uses.
package com.fr.script;

import com.fr.general.DateUtils;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A formula expression: literals (numbers, "text" or 'text', true/false), names ({@code $name} or {@code name}),
 * function calls {@code name(args)}, the operators {@code + - * / %} (+ joins text when either side is text),
 * {@code &} (joins text), comparisons {@code = == != <> < > <= >=}, {@code && ||}, {@code !} and parentheses.
 * Names and functions come from the calculator's name spaces; built-in functions are NOW, TODAY, FORMAT,
 * CONCATENATE, IF, LEN, UPPER, LOWER, TRIM, LEFT, RIGHT, MID, ABS, ROUND, INT, AND, OR, NOT, ISNULL and TOSTRING.
 */
final class Formula {

    /**
     * The value of a name no name space knows, and of a failed function.
     */
    static final Primitive NULL = new Primitive() {
        @Override
        public String toString() {
            return "";
        }
    };

    private final String text;
    private int pos;
    private final Calculator calculator;
    private final List<String> names;

    private Formula(String text, Calculator calculator, List<String> names) {
        this.text = text;
        this.calculator = calculator;
        this.names = names;
    }

    /**
     * Evaluates an expression (without its leading "=").
     */
    static Object eval(String expression, Calculator calculator) {
        Formula formula = new Formula(expression, calculator, null);
        Object value = formula.parseExpression();
        formula.skipSpaces();
        if (formula.pos < formula.text.length()) {
            throw formula.error("unexpected '" + formula.text.charAt(formula.pos) + "'");
        }
        return value;
    }

    /**
     * The names of variables an expression uses (without "$"), in order of first use; functions are not evaluated.
     */
    static List<String> variables(String expression) {
        List<String> names = new ArrayList<String>();
        Formula formula = new Formula(expression, null, names);
        formula.parseExpression();
        return names;
    }

    private boolean evaluating() {
        return calculator != null;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException("Formula error in \"" + text + "\" at " + pos + ": " + message);
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean take(String token) {
        skipSpaces();
        if (text.startsWith(token, pos)) {
            pos += token.length();
            return true;
        }
        return false;
    }

    private Object parseExpression() {
        Object left = parseAnd();
        while (take("||")) {
            Object right = parseAnd();
            left = evaluating() ? (Object) (truth(left) || truth(right)) : null;
        }
        return left;
    }

    private Object parseAnd() {
        Object left = parseComparison();
        while (take("&&")) {
            Object right = parseComparison();
            left = evaluating() ? (Object) (truth(left) && truth(right)) : null;
        }
        return left;
    }

    private Object parseComparison() {
        Object left = parseAdditive();
        while (true) {
            String op;
            if (take("==")) {
                op = "=";
            } else if (take("!=") || take("<>")) {
                op = "!=";
            } else if (take("<=")) {
                op = "<=";
            } else if (take(">=")) {
                op = ">=";
            } else if (take("=")) {
                op = "=";
            } else if (take("<")) {
                op = "<";
            } else if (take(">")) {
                op = ">";
            } else {
                return left;
            }
            Object right = parseAdditive();
            left = evaluating() ? compare(left, right, op) : null;
        }
    }

    private Object parseAdditive() {
        Object left = parseMultiplicative();
        while (true) {
            skipSpaces();
            if (take("+")) {
                Object right = parseMultiplicative();
                left = evaluating() ? plus(left, right) : null;
            } else if (pos < text.length() && text.charAt(pos) == '-') {
                pos++;
                Object right = parseMultiplicative();
                left = evaluating() ? arithmetic(left, right, '-') : null;
            } else if (pos < text.length() && text.charAt(pos) == '&' && !text.startsWith("&&", pos)) {
                pos++;
                Object right = parseMultiplicative();
                left = evaluating() ? asText(left) + asText(right) : null;
            } else {
                return left;
            }
        }
    }

    private Object parseMultiplicative() {
        Object left = parseUnary();
        while (true) {
            char op;
            if (take("*")) {
                op = '*';
            } else if (take("/")) {
                op = '/';
            } else if (take("%")) {
                op = '%';
            } else {
                return left;
            }
            Object right = parseUnary();
            left = evaluating() ? arithmetic(left, right, op) : null;
        }
    }

    private Object parseUnary() {
        skipSpaces();
        if (take("-")) {
            Object value = parseUnary();
            return evaluating() ? arithmetic(0, value, '-') : null;
        }
        if (pos < text.length() && text.charAt(pos) == '!' && !text.startsWith("!=", pos)) {
            pos++;
            Object value = parseUnary();
            return evaluating() ? (Object) !truth(value) : null;
        }
        return parsePrimary();
    }

    private Object parsePrimary() {
        skipSpaces();
        if (pos >= text.length()) {
            throw error("unexpected end");
        }
        char c = text.charAt(pos);
        if (c == '(') {
            pos++;
            Object value = parseExpression();
            if (!take(")")) {
                throw error("')' expected");
            }
            return value;
        }
        if (c == '"' || c == '\'') {
            return parseString(c);
        }
        if (Character.isDigit(c) || (c == '.' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1)))) {
            int start = pos;
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            String number = text.substring(start, pos);
            return number.contains(".") ? (Object) new BigDecimal(number).doubleValue() : parseInteger(number);
        }
        boolean dollar = c == '$';
        if (dollar) {
            pos++;
        }
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
            pos++;
        }
        if (start == pos) {
            throw error("unexpected '" + c + "'");
        }
        String name = text.substring(start, pos);
        if (!dollar && take("(")) {
            List<Object> args = new ArrayList<Object>();
            if (!take(")")) {
                do {
                    args.add(parseExpression());
                } while (take(","));
                if (!take(")")) {
                    throw error("')' expected");
                }
            }
            return evaluating() ? call(name, args.toArray()) : null;
        }
        if (!dollar && ("true".equalsIgnoreCase(name) || "false".equalsIgnoreCase(name))) {
            return Boolean.valueOf(name.toLowerCase(Locale.ROOT));
        }
        if (names != null && !names.contains(name)) {
            names.add(name);
        }
        return evaluating() ? calculator.resolveVariable(dollar ? "$" + name : name, name) : null;
    }

    private static Object parseInteger(String number) {
        long value = Long.parseLong(number);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (Object) (int) value : (Object) value;
    }

    private Object parseString(char quote) {
        StringBuilder sb = new StringBuilder();
        pos++;
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '\\' && pos < text.length()) {
                sb.append(text.charAt(pos++));
            } else if (c == quote) {
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        throw error("unclosed text");
    }

    private Object call(String name, Object[] args) {
        Function function = calculator.resolveMethod(name);
        if (function != null) {
            return function.run(args);
        }
        String upper = name.toUpperCase(Locale.ROOT);
        switch (upper) {
            case "NOW":
                return new Date();
            case "TODAY": {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                return calendar.getTime();
            }
            case "FORMAT":
                return format(arg(args, 0), asText(arg(args, 1)));
            case "CONCATENATE": {
                StringBuilder sb = new StringBuilder();
                for (Object arg : args) {
                    sb.append(asText(arg));
                }
                return sb.toString();
            }
            case "IF":
                return truth(arg(args, 0)) ? arg(args, 1) : arg(args, 2);
            case "LEN":
                return asText(arg(args, 0)).length();
            case "UPPER":
                return asText(arg(args, 0)).toUpperCase();
            case "LOWER":
                return asText(arg(args, 0)).toLowerCase();
            case "TRIM":
                return asText(arg(args, 0)).trim();
            case "LEFT": {
                String s = asText(arg(args, 0));
                return s.substring(0, Math.max(0, Math.min(s.length(), (int) number(arg(args, 1)))));
            }
            case "RIGHT": {
                String s = asText(arg(args, 0));
                return s.substring(s.length() - Math.max(0, Math.min(s.length(), (int) number(arg(args, 1)))));
            }
            case "MID": {
                String s = asText(arg(args, 0));
                int from = Math.max(0, Math.min(s.length(), (int) number(arg(args, 1)) - 1));
                int count = Math.max(0, (int) number(arg(args, 2)));
                return s.substring(from, Math.min(s.length(), from + count));
            }
            case "ABS":
                return normalize(Math.abs(number(arg(args, 0))));
            case "ROUND": {
                int digits = args.length > 1 ? (int) number(args[1]) : 0;
                return normalize(BigDecimal.valueOf(number(arg(args, 0))).setScale(digits, RoundingMode.HALF_UP).doubleValue());
            }
            case "INT":
                return normalize(Math.floor(number(arg(args, 0))));
            case "AND": {
                for (Object arg : args) {
                    if (!truth(arg)) {
                        return false;
                    }
                }
                return true;
            }
            case "OR": {
                for (Object arg : args) {
                    if (truth(arg)) {
                        return true;
                    }
                }
                return false;
            }
            case "NOT":
                return !truth(arg(args, 0));
            case "ISNULL": {
                Object value = arg(args, 0);
                return value == null || value == NULL || asText(value).isEmpty();
            }
            case "TOSTRING":
                return asText(arg(args, 0));
            default:
                throw new IllegalArgumentException("Unknown function " + name + "()");
        }
    }

    private static Object arg(Object[] args, int index) {
        return index < args.length ? args[index] : NULL;
    }

    private static Object format(Object value, String pattern) {
        if (value instanceof Date) {
            return DateUtils.getDate2Str(pattern, (Date) value);
        }
        if (value instanceof Number) {
            return new DecimalFormat(pattern).format(value);
        }
        return asText(value);
    }

    static String asText(Object value) {
        if (value == null || value == NULL) {
            return "";
        }
        if (value instanceof Date) {
            return DateUtils.getDate2LStr((Date) value);
        }
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value) && !Double.isInfinite((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        if (value instanceof Object[]) {
            StringBuilder sb = new StringBuilder();
            for (Object item : (Object[]) value) {
                sb.append(sb.length() == 0 ? "" : ",").append(asText(item));
            }
            return sb.toString();
        }
        if (value instanceof Collection) {
            return asText(((Collection<?>) value).toArray());
        }
        return value.toString();
    }

    private static boolean truth(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String text = asText(value);
        return !text.isEmpty() && !"false".equalsIgnoreCase(text);
    }

    private static boolean isNumeric(Object value) {
        if (value instanceof Number) {
            return true;
        }
        if (value instanceof String) {
            try {
                Double.parseDouble(((String) value).trim());
                return !((String) value).trim().isEmpty();
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    private static double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        String text = asText(value).trim();
        if (text.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a number: " + text);
        }
    }

    private static Object normalize(double value) {
        if (value == Math.rint(value) && Math.abs(value) < Integer.MAX_VALUE) {
            return (int) value;
        }
        return value;
    }

    private static Object plus(Object left, Object right) {
        if (left instanceof Number && right instanceof Number) {
            return arithmetic(left, right, '+');
        }
        if (left instanceof Number && isNumeric(right) || right instanceof Number && isNumeric(left)) {
            return arithmetic(left, right, '+');
        }
        return asText(left) + asText(right);
    }

    private static Object arithmetic(Object left, Object right, char op) {
        double a = number(left);
        double b = number(right);
        switch (op) {
            case '+':
                return normalize(a + b);
            case '-':
                return normalize(a - b);
            case '*':
                return normalize(a * b);
            case '/':
                if (b == 0) {
                    throw new ArithmeticException("Division by zero");
                }
                return normalize(a / b);
            default:
                return normalize(a % b);
        }
    }

    private static Object compare(Object left, Object right, String op) {
        int result;
        if (isNumeric(left) && isNumeric(right)) {
            result = Double.compare(number(left), number(right));
        } else if (left instanceof Date && right instanceof Date) {
            result = ((Date) left).compareTo((Date) right);
        } else {
            result = asText(left).compareTo(asText(right));
        }
        switch (op) {
            case "=":
                return result == 0;
            case "!=":
                return result != 0;
            case "<":
                return result < 0;
            case ">":
                return result > 0;
            case "<=":
                return result <= 0;
            default:
                return result >= 0;
        }
    }
}
