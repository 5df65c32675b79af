package com.fr.decision.fun.impl;

/**
 * 智能分析的类型
 */
public enum RecommendType {
}
