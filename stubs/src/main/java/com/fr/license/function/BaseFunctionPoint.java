// Stand-in for the product's core class com.fr.license.function.BaseFunctionPoint: all function points a licence may grant.
package com.fr.license.function;

import com.fr.regist.FunctionPoint;

/**
 * All function points a licence may grant.
 */
public final class BaseFunctionPoint {

    private BaseFunctionPoint() {
    }

    public static FunctionPoint[] values() {
        return VT4FR.values();
    }
}
