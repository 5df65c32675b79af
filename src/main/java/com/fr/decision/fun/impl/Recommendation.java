package com.fr.decision.fun.impl;

import java.io.Serializable;

/**
 * 智能分析的建议，没有分析处理器时为空建议
 */
public class Recommendation implements Serializable {

    private static final long serialVersionUID = 1L;
}
