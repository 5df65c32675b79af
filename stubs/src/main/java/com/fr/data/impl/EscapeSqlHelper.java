// Stand-in for the product's core class com.fr.data.impl.EscapeSqlHelper: guards SQL parameter values against injection.
package com.fr.data.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Guards values put into SQL: the forbidden words (regular expressions such as {@code \b(?i)drop\b}; a word
 * that is no valid expression is matched as plain text) and the special characters (such as {@code '} or
 * {@code --}) set by the SQL injection prevention settings.
 */
public class EscapeSqlHelper {

    private static final EscapeSqlHelper INSTANCE = new EscapeSqlHelper();

    private volatile boolean useForbidWord = true;
    private volatile boolean useEscapeSpecialChar = false;
    private volatile List<Pattern> forbidWords = new ArrayList<Pattern>();
    private volatile String[] specialChars = new String[0];

    private EscapeSqlHelper() {
    }

    public static EscapeSqlHelper getInstance() {
        return INSTANCE;
    }

    public void setUseForbidWord(boolean useForbidWord) {
        this.useForbidWord = useForbidWord;
    }

    public void setUseEscapeSpecialChar(boolean useEscapeSpecialChar) {
        this.useEscapeSpecialChar = useEscapeSpecialChar;
    }

    public void setSelectedForbidWord(String[] words) {
        List<Pattern> patterns = new ArrayList<Pattern>();
        if (words != null) {
            for (String word : words) {
                if (word == null || word.isEmpty()) {
                    continue;
                }
                try {
                    patterns.add(Pattern.compile(word));
                } catch (PatternSyntaxException e) {
                    patterns.add(Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE));
                }
            }
        }
        this.forbidWords = patterns;
    }

    public void setSelectedSpecialChar(String[] chars) {
        List<String> list = new ArrayList<String>();
        if (chars != null) {
            for (String c : chars) {
                if (c != null && !c.isEmpty()) {
                    list.add(c);
                }
            }
        }
        this.specialChars = list.toArray(new String[0]);
    }

    /**
     * @return whether forbidden words are checked and the text contains one
     */
    public boolean hasForbidWord(String text) {
        if (!useForbidWord || text == null) {
            return false;
        }
        for (Pattern pattern : forbidWords) {
            if (pattern.matcher(text).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether special characters are checked and the text contains one
     */
    public boolean hasSpecialChar(String text) {
        if (!useEscapeSpecialChar || text == null) {
            return false;
        }
        for (String c : specialChars) {
            if (text.contains(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes a value safe to put into SQL text when special characters are checked: a single quote is doubled,
     * other special characters are removed.
     */
    String escape(String value) {
        if (!useEscapeSpecialChar || value == null) {
            return value;
        }
        String result = value;
        for (String c : specialChars) {
            result = "'".equals(c) ? result.replace("'", "''") : result.replace(c, "");
        }
        return result;
    }
}
