// Stand-in for the product's core class com.fr.base.BaseUtils: licence presence check (licence check stays in force).
package com.fr.base;

import Sense4.Elite4;
import com.fr.base.regist.LicenseConfigManager;
import com.fr.base.regist.LicenseType;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

/**
 * Licence presence check: whether a licence has been supplied in the current way of
 * registration (a licence file kept in WEB-INF/resources, a dongle that reads data, a licence
 * server named). Whether that licence is valid is the licence's own check (FRCoreContext), which
 * accepts none here.
 */
public class BaseUtils {

    private BaseUtils() {
    }

    public static boolean checkLicExist() {
        LicenseConfigManager config = LicenseConfigManager.getInstance();
        LicenseType type = config.getType();
        if (type == LicenseType.File) {
            return ResourceIOUtils.exist(StableUtils.pathJoin("resources", FRContext.getCommonOperator().getLicenseName()));
        }
        if (type == LicenseType.Dongle) {
            byte[] bytes = Elite4.readBytesFromElitee4();
            return bytes != null && bytes.length > 0;
        }
        if (type == LicenseType.PrivateServer) {
            return StringUtils.isNotEmpty(config.getServerAddress());
        }
        return StringUtils.isNotEmpty(config.getAppKey());
    }
}
