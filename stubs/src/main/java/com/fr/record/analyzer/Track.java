// Stand-in for the product's core annotation com.fr.record.analyzer.Track: a mark read by the metrics analyser.
package com.fr.record.analyzer;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that builds a record to keep. Nothing here weaves the mark: the login and logout records keep
 * themselves when they are built.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Track {
}
