/*
 * Builds relative paths for mobile asset files and folders under assets/mobile.
 */
package com.fr.decision.mobile;

import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

public class MobileUtil {

    public static String getFilePath(String imgType, String fileName) {

        // For example imgType "qrcode" and fileName "a.png" are joined as assets, mobile, qrcode,
        // a.png by StableUtils.pathJoin.
        return StableUtils.pathJoin(new String[]{"assets", MobileConstant.MOBILE, imgType, fileName});
    }

    public static String getFileDir(String imgType) {
        // An empty type yields the mobile root folder instead of a path with an empty segment.
        if (StringUtils.isNotEmpty(imgType)) {
            return StableUtils.pathJoin(new String[]{"assets", MobileConstant.MOBILE, imgType});
        }
        return StableUtils.pathJoin(new String[]{"assets", MobileConstant.MOBILE});
    }
}
