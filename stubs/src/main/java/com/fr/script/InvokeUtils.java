// Stand-in for the product's core class com.fr.script.InvokeUtils: makes the methods of a Java object callable from a V8 script object.
package com.fr.script;

import com.eclipsesource.v8.V8Object;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Makes the public methods of a Java object callable from JavaScript run by V8.
 */
public class InvokeUtils {

    private InvokeUtils() {
    }

    /**
     * Registers each public method the object's class declares on the V8 object, under the same name.
     */
    public static void registerJavaMethods(V8Object v8Object, Object target) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (Modifier.isPublic(method.getModifiers()) && !Modifier.isStatic(method.getModifiers())) {
                v8Object.registerJavaMethod(target, method.getName(), method.getName(), method.getParameterTypes());
            }
        }
    }
}
