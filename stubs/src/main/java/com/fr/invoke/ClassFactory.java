// Stand-in for the product's core class com.fr.invoke.ClassFactory: loads classes by name for the running application.
package com.fr.invoke;

/**
 * Loads classes by name: through the thread's context class loader (the web application's),
 * then through this library's own loader.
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
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                return Class.forName(className, true, loader);
            } catch (ClassNotFoundException e) {
                // try this library's loader
            }
        }
        return Class.forName(className, true, ClassFactory.class.getClassLoader());
    }
}
