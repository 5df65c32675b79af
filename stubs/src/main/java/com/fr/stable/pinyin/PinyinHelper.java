// Stand-in for the product's core class com.fr.stable.pinyin.PinyinHelper: pinyin of Chinese text, handed on to pinyin4j.
package com.fr.stable.pinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * Pinyin of Chinese text. Words of the {@link PinyinResource} dictionary are taken whole (longest
 * first); other Chinese characters get their first reading from pinyin4j; any other character
 * stands for itself.
 */
public final class PinyinHelper {

    private PinyinHelper() {
    }

    /**
     * @return one element per character of the text: its pinyin syllable, or the character itself
     */
    public static String[] convertToPinyinString(String text, PinyinFormat format) {
        if (text == null || text.isEmpty()) {
            return new String[0];
        }
        int[] chars = text.codePoints().toArray();
        List<String> result = new ArrayList<String>(chars.length);
        PinyinResource resource = PinyinResource.getInstance();
        int i = 0;
        while (i < chars.length) {
            int taken = 0;
            for (int len = Math.min(resource.getLongestWord(), chars.length - i); len > 1; len--) {
                String[] syllables = resource.lookup(new String(chars, i, len));
                if (syllables != null) {
                    for (String syllable : syllables) {
                        result.add(format(syllable, format));
                    }
                    taken = len;
                    break;
                }
            }
            if (taken == 0) {
                result.add(single(chars[i], format));
                taken = 1;
            }
            i += taken;
        }
        return result.toArray(new String[0]);
    }

    private static String single(int codePoint, PinyinFormat format) {
        String word = new String(Character.toChars(codePoint));
        String[] fixed = PinyinResource.getInstance().lookup(word);
        if (fixed != null && fixed.length == 1) {
            return format(fixed[0], format);
        }
        if (ChineseHelper.isChinese(codePoint) && Character.isBmpCodePoint(codePoint)) {
            try {
                String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray((char) codePoint, outputFormat());
                if (readings != null && readings.length > 0) {
                    return readings[0];
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format is fixed and valid
            }
        }
        return word;
    }

    private static String format(String syllable, PinyinFormat format) {
        // WITHOUT_TONE: drop the tone number, write "ü" as "v"
        return syllable.replaceAll("[1-5]$", "").replace('ü', 'v');
    }

    private static HanyuPinyinOutputFormat outputFormat() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        return format;
    }
}
