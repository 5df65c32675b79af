// Stand-in for the product's core enum com.fr.stable.pinyin.PinyinFormat: how pinyin syllables are written.
package com.fr.stable.pinyin;

/**
 * How pinyin syllables are written.
 */
public enum PinyinFormat {
    /**
     * lower case, no tone, "v" for "ü"
     */
    WITHOUT_TONE
}
