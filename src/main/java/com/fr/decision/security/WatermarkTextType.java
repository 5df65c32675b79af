/*
 * How each watermark text type turns stored text into the text that is drawn and the text that is
 * shown for editing. FORMULA evaluates the stored text, while IP and USERNAME ignore it and
 * evaluate a fixed formula. TIME ignores it too and formats the current date directly, so it never
 * calls the calculator. The value string is what WatermarkData stores and what parse reads back.
 */
package com.fr.decision.security;

import com.fr.decision.webservice.exception.general.FormulaParseException;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.script.Calculator;
import com.fr.stable.Primitive;

import java.util.Date;

public enum WatermarkTextType {

    FORMULA("formula") {
        @Override
        public String getDisplayText(String content) {
            return content;
        }

        @Override
        public String generateWaterMarkText(Calculator c, String watermarkText) throws FormulaParseException {
            return parseWatermarkText(c, watermarkText);
        }

    },

    IP("ip") {
        @Override
        public String getDisplayText(String content) {
            return FORMULA_IP;
        }

        @Override
        public String generateWaterMarkText(Calculator c, String watermarkText) throws FormulaParseException {
            return parseWatermarkText(c, FORMULA_IP);
        }
    },

    USERNAME("username") {
        @Override
        public String getDisplayText(String content) {
            return FORMULA_USERNAME;
        }

        @Override
        public String generateWaterMarkText(Calculator c, String watermarkText) throws FormulaParseException {
            return parseWatermarkText(c, FORMULA_USERNAME);
        }
    },

    TIME("time") {
        @Override
        public String getDisplayText(String content) {
            return FORMULA_TIME;
        }

        @Override
        public String generateWaterMarkText(Calculator c, String watermarkText) {
            return DateUtils.getDate2LStr(new Date());
        }
    },;

    private static final String FORMULA_IP = "=getIp()";

    private static final String FORMULA_USERNAME = "=$fine_username";

    private static final String FORMULA_TIME = "=format(now(),\"yyyy-MM-dd HH:mm:ss\")";


    private String value;

    WatermarkTextType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    public abstract String getDisplayText(String content);

    public abstract String generateWaterMarkText(Calculator c, String watermarkText) throws FormulaParseException;

    /**
     * FormulaParseException must be unchecked, as it is thrown here without a throws clause. Any
     * evaluation exception, a null result or a Primitive result raises it; Date results are
     * formatted with DateUtils.getDate2LStr and any other result uses toString.
     */
    private static String parseWatermarkText(Calculator c, String text) {
        if (c == null) {
            c = Calculator.createCalculator();
        }
        Object value;
        try {
            value = c.evalValue(text);
        } catch (Exception e) {
            throw new FormulaParseException();
        }
        if (value == null || value instanceof Primitive) {
            throw new FormulaParseException();
        }

        if (value instanceof Date) {
            return DateUtils.getDate2LStr((Date) value);
        }

        return value.toString();
    }

    /**
     * Matches the stored string against each constant's value(); null or unmatched input falls
     * back to FORMULA rather than failing.
     */
    public static WatermarkTextType parse(String value) {
        for (WatermarkTextType type : WatermarkTextType.values()) {
            if (ComparatorUtils.equals(value, type.value())) {
                return type;
            }
        }
        return FORMULA;
    }
}
