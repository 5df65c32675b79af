// Stand-in for the product's core class com.fr.invoke.ClassFactory: loads classes by name for the running application.
package com.fr.invoke;

import com.fr.general.GeneralUtils;

/**
 * Loads classes by name (see GeneralUtils.classForName: the thread's context class loader, then
 * this library's own).
 */
public class ClassFactory {

    private static final ClassFactory INSTANCE = new ClassFactory();

    private ClassFactory() {
    }

    public static ClassFactory getInstance() {
        return INSTANCE;
    }

    public Class<?> classForName(String className) throws ClassNotFoundException {
        if (className == null) {
            throw new ClassNotFoundException("null");
        }
        return GeneralUtils.classForName(className);
    }
}
