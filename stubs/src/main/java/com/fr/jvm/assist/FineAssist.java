// Stand-in for the product's core class com.fr.jvm.assist.FineAssist: checks that the running JVM has a usable attach API (tools).
package com.fr.jvm.assist;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Checks the running JVM for the attach API the platform's tools need: whether its
 * VirtualMachine class can be loaded (a JDK, or a JRE with tools.jar) and whether an attach
 * provider for this very JVM is available.
 */
public class FineAssist {

    /** the attach API's VirtualMachine class, or null when the JVM has none */
    public static final Class<?> virtualMachineClass = findVirtualMachineClass();

    private static volatile Boolean startUp;

    private FineAssist() {
    }

    private static Class<?> findVirtualMachineClass() {
        String[] names = {"com.sun.tools.attach.VirtualMachine", "com.ibm.tools.attach.VirtualMachine"};
        for (String name : names) {
            try {
                return Class.forName(name, false, FineAssist.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                try {
                    return Class.forName(name, false, ClassLoader.getSystemClassLoader());
                } catch (ClassNotFoundException | LinkageError ignore) {
                    // try the next vendor's name
                }
            }
        }
        return null;
    }

    /**
     * Whether the attach API is present.
     */
    public static boolean containsToolsJar() {
        return virtualMachineClass != null;
    }

    /**
     * Whether the attach API works with this JVM: at least one attach provider loads and lists
     * the running virtual machines. Checked once.
     */
    public static boolean isStartUp() {
        Boolean result = startUp;
        if (result == null) {
            result = checkProviders();
            startUp = result;
        }
        return result;
    }

    private static boolean checkProviders() {
        if (virtualMachineClass == null) {
            return false;
        }
        try {
            String spi = virtualMachineClass.getPackage().getName() + ".spi.AttachProvider";
            Class<?> providerClass = Class.forName(spi, true, virtualMachineClass.getClassLoader());
            Method providers = providerClass.getMethod("providers");
            List<?> list = (List<?>) providers.invoke(null);
            if (list == null || list.isEmpty()) {
                return false;
            }
            Method listVms = providerClass.getMethod("listVirtualMachines");
            for (Object provider : list) {
                Object vms = listVms.invoke(provider);
                if (vms != null) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            return false;
        }
    }
}
