// Stand-in for the product's core class com.fr.stable.pinyin.ChineseHelper: tells Chinese text apart.
package com.fr.stable.pinyin;

/**
 * Tells Chinese text apart.
 */
public final class ChineseHelper {

    private ChineseHelper() {
    }

    /**
     * @return whether the text holds a Chinese (Han) character
     */
    public static boolean containChinese(String text) {
        if (text == null) {
            return false;
        }
        return text.codePoints().anyMatch(ChineseHelper::isChinese);
    }

    static boolean isChinese(int codePoint) {
        return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
    }
}
