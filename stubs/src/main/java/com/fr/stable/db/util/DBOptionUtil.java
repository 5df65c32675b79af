// Stand-in for the product's core class com.fr.stable.db.util.DBOptionUtil: lists the Hibernate dialects a database option can name.
package com.fr.stable.db.util;

import com.fr.third.org.hibernate.dialect.Dialect;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Helpers for database options.
 */
public class DBOptionUtil {

    private static final String DIALECT_PACKAGE = Dialect.class.getPackage().getName();
    private static volatile String[] dialectClasses;

    private DBOptionUtil() {
    }

    /**
     * The names of the concrete dialect classes of the relocated Hibernate, sorted; found by
     * listing the dialect package of the jar (or folder) Hibernate is loaded from.
     */
    public static String[] getHibernateDialectClasses() {
        String[] result = dialectClasses;
        if (result == null) {
            result = findDialectClasses();
            dialectClasses = result;
        }
        return result.clone();
    }

    private static String[] findDialectClasses() {
        TreeSet<String> names = new TreeSet<String>();
        for (String candidate : listPackageClasses()) {
            try {
                Class<?> cls = Class.forName(candidate, false, Dialect.class.getClassLoader());
                if (Dialect.class.isAssignableFrom(cls) && !Modifier.isAbstract(cls.getModifiers())
                        && Modifier.isPublic(cls.getModifiers()) && cls.getEnclosingClass() == null) {
                    names.add(cls.getName());
                }
            } catch (ClassNotFoundException | LinkageError ignore) {
                // not loadable here: not offered
            }
        }
        return names.toArray(new String[0]);
    }

    private static List<String> listPackageClasses() {
        List<String> list = new ArrayList<String>();
        String path = DIALECT_PACKAGE.replace('.', '/') + "/";
        try {
            URL location = Dialect.class.getProtectionDomain().getCodeSource().getLocation();
            File source = new File(location.toURI());
            if (source.isDirectory()) {
                File[] files = new File(source, path).listFiles();
                if (files != null) {
                    for (File file : files) {
                        addClassName(list, path + file.getName());
                    }
                }
            } else {
                try (JarFile jar = new JarFile(source)) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith(path) && name.indexOf('/', path.length()) < 0) {
                            addClassName(list, name);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list the Hibernate dialects", e);
        }
        return list;
    }

    private static void addClassName(List<String> list, String entry) {
        if (entry.endsWith(".class") && entry.indexOf('$') < 0) {
            list.add(entry.substring(0, entry.length() - ".class".length()).replace('/', '.'));
        }
    }
}
