// Stand-in for the product's core class com.fr.invoke.Reflect: fluent reflection over an object or a class.
package com.fr.invoke;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Fluent reflection over an object (or, for static members, a class): call methods, read and
 * write fields and make instances, whatever their visibility; each step wraps its result in a
 * new Reflect. Failures are thrown as ReflectException.
 */
public class Reflect {

    private final Object object;
    private final Class<?> type;
    private final boolean isClass;

    private Reflect(Class<?> type) {
        this.object = type;
        this.type = type;
        this.isClass = true;
    }

    private Reflect(Object object, Class<?> type) {
        this.object = object;
        this.type = type;
        this.isClass = false;
    }

    /**
     * Reflection on the static members of the named class.
     */
    public static Reflect on(String className) throws ReflectException {
        try {
            return on(ClassFactory.getInstance().classForName(className));
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    /**
     * Reflection on the static members of the class.
     */
    public static Reflect on(Class<?> type) {
        return new Reflect(type);
    }

    /**
     * Reflection on the object.
     */
    public static Reflect on(Object object) {
        return new Reflect(object, object == null ? Object.class : object.getClass());
    }

    /**
     * The wrapped object (or class).
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    /**
     * The value of the named field.
     */
    public <T> T get(String name) throws ReflectException {
        return field(name).get();
    }

    /**
     * The named field's value, wrapped.
     */
    public Reflect field(String name) throws ReflectException {
        Field f = findField(name);
        try {
            Object value = f.get(Modifier.isStatic(f.getModifiers()) ? null : object);
            return wrap(value, f.getType());
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    /**
     * Sets the named field.
     */
    public Reflect set(String name, Object value) throws ReflectException {
        Field f = findField(name);
        try {
            f.set(Modifier.isStatic(f.getModifiers()) ? null : object, value);
            return this;
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    /**
     * Calls the named method with the arguments (the most specific method whose parameters
     * take them); a void method gives back this Reflect.
     */
    public Reflect call(String name, Object... args) throws ReflectException {
        Object[] values = args == null ? new Object[0] : args;
        Method method = findMethod(name, values);
        try {
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : object, values);
            return method.getReturnType() == void.class ? this : wrap(result, method.getReturnType());
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        } catch (InvocationTargetException e) {
            throw new ReflectException(e.getCause() == null ? e : e.getCause());
        }
    }

    /**
     * A new instance of the class made with the constructor that takes the arguments.
     */
    public Reflect create(Object... args) throws ReflectException {
        Object[] values = args == null ? new Object[0] : args;
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (matches(c.getParameterTypes(), values)) {
                try {
                    accessible(c);
                    return on(c.newInstance(values));
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new ReflectException(e);
                } catch (InvocationTargetException e) {
                    throw new ReflectException(e.getCause() == null ? e : e.getCause());
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException("No constructor of " + type.getName() + " takes the arguments"));
    }

    private Reflect wrap(Object value, Class<?> declared) {
        return value == null ? new Reflect(null, declared) : on(value);
    }

    private Field findField(String name) throws ReflectException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (!isClass || Modifier.isStatic(f.getModifiers())) {
                    accessible(f);
                    return f;
                }
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        throw new ReflectException(new NoSuchFieldException(type.getName() + "." + name));
    }

    private Method findMethod(String name, Object[] args) throws ReflectException {
        Method best = null;
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(name) || !matches(m.getParameterTypes(), args)) {
                    continue;
                }
                if (isClass && !Modifier.isStatic(m.getModifiers())) {
                    continue;
                }
                if (best == null || moreSpecific(m.getParameterTypes(), best.getParameterTypes())) {
                    best = m;
                }
            }
            if (best != null) {
                accessible(best);
                return best;
            }
        }
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && matches(m.getParameterTypes(), args)) {
                return m;
            }
        }
        throw new ReflectException(new NoSuchMethodException(type.getName() + "." + name));
    }

    private static boolean moreSpecific(Class<?>[] a, Class<?>[] b) {
        for (int i = 0; i < a.length; i++) {
            if (!box(b[i]).isAssignableFrom(box(a[i]))) {
                return false;
            }
        }
        return true;
    }

    private static boolean matches(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            if (args[i] == null) {
                if (params[i].isPrimitive()) {
                    return false;
                }
            } else if (!box(params[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) {
            return t;
        }
        if (t == int.class) {
            return Integer.class;
        }
        if (t == long.class) {
            return Long.class;
        }
        if (t == boolean.class) {
            return Boolean.class;
        }
        if (t == double.class) {
            return Double.class;
        }
        if (t == float.class) {
            return Float.class;
        }
        if (t == short.class) {
            return Short.class;
        }
        if (t == byte.class) {
            return Byte.class;
        }
        if (t == char.class) {
            return Character.class;
        }
        return Void.class;
    }

    private static void accessible(AccessibleObject member) {
        try {
            member.setAccessible(true);
        } catch (RuntimeException e) {
            // a public member of an exported package works without it
        }
    }
}
