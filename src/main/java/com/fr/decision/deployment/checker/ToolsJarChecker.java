/*
 * Checks that the JVM attach API from tools.jar is usable. doCheck fails with Type.TOOLS when
 * FineAssist reports no tools.jar or reports it did not start; reDetect picks a reference class,
 * takes the directory of its jar and tries to load a VirtualMachine class from a tools.jar there.
 */
package com.fr.decision.deployment.checker;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.decision.deployment.CheckUtils;
import com.fr.jvm.assist.FineAssist;
import com.fr.log.FineLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class ToolsJarChecker extends AbstractChecker {
    @Override
    protected boolean doCheck() throws CheckerException {
        if (!FineAssist.containsToolsJar()) {
            // The cause is a separate RuntimeException with the same text because AbstractChecker
            // puts the cause's message into the failure point.
            throw new CheckerException("Programs does not contain tools.jar", Type.TOOLS, new RuntimeException("Programs does not contain tools.jar"));
        }
        if (!FineAssist.isStartUp()) {
            throw new CheckerException("Programs does not match tools.jar", Type.TOOLS, new RuntimeException("Programs does not match tools.jar"));
        }
        return true;
    }

    @Override
    public boolean reDetect(Object info) {
        // Without tools.jar loaded, the search uses the directory of the jar holding Dialect;
        // otherwise that of FineAssist's virtual machine class.
        if (!FineAssist.containsToolsJar()) {
            return toolJarCheck(Dialect.class);
        }
        return toolJarCheck(FineAssist.virtualMachineClass);
    }


    // Looks for the attach API in a tools.jar next to the jar of the given class
    private boolean toolJarCheck(Class clazz) {
        String jarPath = CheckUtils.getLocation(clazz);
        FineLoggerFactory.getLogger().info("clazz jar path is {}", jarPath);
        URL[] urls = new URL[1];
        try {
            urls[0] = new URL("file", null, jarPath + File.separator + "tools.jar");
        } catch (MalformedURLException e) {

        }
        // The loader delegates to the reference class's own loader first, so an attach class
        // already visible there also counts as found.
        URLClassLoader classLoader = new URLClassLoader(urls, clazz.getClassLoader());
        try {
            // The com.sun package is tried first, then the com.ibm package; either one makes the
            // check pass.
            classLoader.loadClass("com.sun.tools.attach.VirtualMachine");
            return true;
        } catch (ClassNotFoundException e) {
            try {
                classLoader.loadClass("com.ibm.tools.attach.VirtualMachine");
                return true;
            } catch (ClassNotFoundException ignore) {

            }
        } finally {
            try {
                // Closing in every path releases the loader's hold on tools.jar; a close error is
                // only logged and does not change the result.
                classLoader.close();
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return false;
    }
}
