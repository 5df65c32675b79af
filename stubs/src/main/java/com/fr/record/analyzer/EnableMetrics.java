// Stand-in for the product's core annotation com.fr.record.analyzer.EnableMetrics: a mark read by the metrics analyser.
package com.fr.record.analyzer;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose methods marked with Metrics or Track are analysed for metrics.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnableMetrics {
}
