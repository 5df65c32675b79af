/*
 * Builds the shared map of named variables ($build, $version, $installHome, $envHome, $os, $arch,
 * $type, $engine) that subclasses inject into their script engine before they run an update
 * script. Each value is worked out again on every call of normalProperties. The one exception is
 * the operating system, which is read once into a static field when the class loads.
 */
package com.fr.decision.update.acquirer;

import com.eclipsesource.v8.V8;
import com.fr.general.GeneralUtils;
import com.fr.module.ModuleContext;
import com.fr.stable.ProductConstants;
import com.fr.stable.ProjectLibrary;
import com.fr.stable.StableUtils;
import com.fr.stable.os.AbstractOperatingSystem;
import com.fr.stable.os.Arch;
import com.fr.stable.os.OperatingSystem;

import java.util.HashMap;
import java.util.Map;

/**
 * 这里把动态更新的一些命名变量提供出去，开发的脚本中就可以直接引用到这些变量了。
 */
public abstract class AbstractAcquirer implements Acquirer {
    private static final AbstractOperatingSystem os = OperatingSystem.getOperatingSystem();

    protected Map<String, String> normalProperties() {
        Map<String, String> map = new HashMap<>();
        map.put("$build", GeneralUtils.readFullBuildNO());
        map.put("$version", ProductConstants.VERSION);
        map.put("$installHome", StableUtils.getInstallHome());
        map.put("$envHome", envHome());
        //获取操作系统
        map.put("$os", os.getType().getName());
        //获取platform
        map.put("$arch", arch());
        //获取产品类型，分为编辑器和决策系统
        map.put("$type", type());
        //获取默认使用的JS脚本引擎，分为v8，nashorn
        map.put("$engine", engine());
        return map;
    }

    /**
     * Maps the architecture of the static os field to a fixed label; any architecture other than
     * the three checked here gives "Unknown".
     */
    private static String arch() {
        if (os.getArch() == Arch.x86) {
            return "x86";
        } else if (os.getArch() == Arch.x86_64) {
            return "x86_64";
        } else if (os.getArch() == Arch.ARM) {
            return "ARM";
        } else {
            return "Unknown";
        }

    }

    private static String type() {
        if (ModuleContext.isDesignerStartup()) {
            return "designer";
        } else {
            return "decision";
        }
    }

    /**
     * Probes for V8 by creating a runtime. If creation throws IllegalStateException the result is
     * "nashorn"; any other exception type propagates. On success the probe runtime is released at
     * once and "v8" is returned.
     */
    private static String engine() {

        V8 v8;
        try {
            v8 = V8.createV8Runtime();
        } catch (IllegalStateException ex) {
            // v8 无法创建时退回 nashorn
            return "nashorn";
        }

        v8.release();
        return "v8";
    }

    private static String envHome() {
        return ProjectLibrary.getInstance().getLibHome();
    }

}
