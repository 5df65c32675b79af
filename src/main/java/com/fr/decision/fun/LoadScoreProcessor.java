package com.fr.decision.fun;

import com.fr.decision.fun.impl.MemoryPromotion;
import com.fr.stable.fun.mark.Immutable;

/**
 * 根据gc后的内存情况计算负载分数
 */
public interface LoadScoreProcessor extends Immutable {

    int CURRENT_LEVEL = 1;

    /**
     * minor gc之后老年代的情况
     */
    void acceptMinor(MemoryPromotion memory);

    /**
     * major gc之后老年代的情况
     */
    void acceptMajor(MemoryPromotion memory);

    /**
     * @return 当前负载分数
     */
    int calculate();
}
