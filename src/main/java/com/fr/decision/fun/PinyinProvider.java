package com.fr.decision.fun;

import com.fr.stable.pinyin.PinyinDictionary;

/**
 * 插件提供的拼音词库
 */
public interface PinyinProvider extends PinyinDictionary {
}
