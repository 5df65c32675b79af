// Stand-in for the product's core class com.fr.stable.pinyin.PinyinResource: the word dictionary the pinyin conversion uses.
package com.fr.stable.pinyin;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The word dictionary that {@link PinyinHelper} looks words up in before it reads characters one by
 * one: the words of the registered providers, later providers winning.
 */
public class PinyinResource {

    private static final PinyinResource INSTANCE = new PinyinResource();

    private final Set<PinyinDictionary> providers = new LinkedHashSet<PinyinDictionary>();

    private volatile Map<String, String[]> words = Collections.emptyMap();
    private volatile int longestWord = 0;

    private PinyinResource() {
    }

    public static PinyinResource getInstance() {
        return INSTANCE;
    }

    public synchronized void registerPinyinProvider(PinyinDictionary... dictionaries) {
        if (dictionaries != null) {
            providers.addAll(Arrays.asList(dictionaries));
        }
        reload();
    }

    public synchronized void removePinyinProvider(PinyinDictionary... dictionaries) {
        if (dictionaries != null) {
            providers.removeAll(Arrays.asList(dictionaries));
        }
        reload();
    }

    /**
     * Builds the dictionary again from the providers.
     */
    public synchronized void reload() {
        Map<String, String[]> built = new HashMap<String, String[]>();
        int longest = 0;
        for (PinyinDictionary provider : providers) {
            Map<String, String> dictionary = provider.getPinyinDictionary();
            if (dictionary == null) {
                continue;
            }
            for (Map.Entry<String, String> entry : dictionary.entrySet()) {
                String word = entry.getKey();
                if (word == null || word.isEmpty() || entry.getValue() == null) {
                    continue;
                }
                String[] syllables = entry.getValue().trim().toLowerCase().split("[\\s,]+");
                if (syllables.length != word.codePointCount(0, word.length())) {
                    continue;
                }
                built.put(word, syllables);
                longest = Math.max(longest, syllables.length);
            }
        }
        words = built;
        longestWord = longest;
    }

    /**
     * @return the syllables of the word, or null when no provider gives it
     */
    String[] lookup(String word) {
        return words.get(word);
    }

    /**
     * @return the number of characters of the longest word given
     */
    int getLongestWord() {
        return longestWord;
    }
}
