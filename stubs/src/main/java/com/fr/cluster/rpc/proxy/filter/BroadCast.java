// Stand-in for the product's core annotation com.fr.cluster.rpc.proxy.filter.BroadCast: marks a method whose calls go to every node.
package com.fr.cluster.rpc.proxy.filter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BroadCast {
}
