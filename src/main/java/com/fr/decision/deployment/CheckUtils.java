/*
 * Returns the absolute path of the directory containing the code source of a class, usually its
 * jar, after URL-decoding the path as UTF-8 so escapes such as %20 become spaces; a null class
 * gives "".
 */
package com.fr.decision.deployment;

import com.fr.log.FineLoggerFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CheckUtils {
    public static String getLocation(Class clazz) {
        if (clazz == null) {
            return "";
        }
        String jarWholePath = clazz.getProtectionDomain().getCodeSource().getLocation().getFile();
        try {
            jarWholePath = URLDecoder.decode(jarWholePath, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        // getParentFile drops the jar file name, keeping only its directory.
        String jarPath = new File(jarWholePath).getParentFile().getAbsolutePath();
        FineLoggerFactory.getLogger().info(" jar location path is {}", jarPath);
        return jarPath;
    }
}
