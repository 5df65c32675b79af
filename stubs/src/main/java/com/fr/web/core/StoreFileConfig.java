// Stand-in for the product's core class com.fr.web.core.StoreFileConfig: where message recorders keep their crash logs.
package com.fr.web.core;

import com.fr.io.utils.ResourceIOUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Each message recorder keeps the messages of unfinished calculations in a crash log, one file per message type
 * in the folder {@code recorder} of WEB-INF, so that they can be recorded after a crash.
 */
public class StoreFileConfig {

    private static final String FOLDER = "recorder";

    private static final String SUFFIX = ".crash";

    private static final StoreFileConfig INSTANCE = new StoreFileConfig();

    private StoreFileConfig() {
    }

    public static StoreFileConfig getInstance() {
        return INSTANCE;
    }

    /**
     * @return the path (in WEB-INF) of the crash log of the message type
     */
    public String getCrashLogPath(String type) {
        return FOLDER + "/" + type + SUFFIX;
    }

    /**
     * @return the crash logs there are, as absolute paths by message type
     */
    public Map<String, String> getAllCrashLogPath() {
        Map<String, String> paths = new HashMap<String, String>();
        for (String name : ResourceIOUtils.list(FOLDER)) {
            if (name.endsWith(SUFFIX)) {
                String type = name.substring(0, name.length() - SUFFIX.length());
                paths.put(type, new File(ResourceIOUtils.getRealPath(FOLDER), name).getAbsolutePath());
            }
        }
        return paths;
    }
}
