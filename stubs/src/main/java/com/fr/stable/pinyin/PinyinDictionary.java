// Stand-in for the product's core interface com.fr.stable.pinyin.PinyinDictionary: words whose pinyin a provider fixes.
package com.fr.stable.pinyin;

import com.fr.stable.fun.mark.Mutable;

import java.util.Map;

/**
 * Gives the pinyin of words whose characters are read otherwise than on their own (e.g. family
 * names with a polyphonic character).
 */
public interface PinyinDictionary extends Mutable {

    /**
     * @return word -> its syllables, separated by spaces or commas, each optionally ending in its tone number (1-5)
     */
    Map<String, String> getPinyinDictionary();
}
