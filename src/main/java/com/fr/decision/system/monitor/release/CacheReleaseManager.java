/*
 * Single shared instance that frees cached resources on request. releaseCache clears only the
 * in-memory image cache and logs how many images were removed.
 */
package com.fr.decision.system.monitor.release;

import com.fr.general.CommonIOUtils;
import com.fr.log.FineLoggerFactory;

public class CacheReleaseManager {

    private static CacheReleaseManager cacheReleaseManager = new CacheReleaseManager();

    private CacheReleaseManager() {

    }

    public static CacheReleaseManager getInstance() {
        return cacheReleaseManager;
    }

    void releaseCache() {
        releaseImageCache();
    }

    /**
     * 删除内存中的图片缓存
     */
    private void releaseImageCache() {
        int cachedImageCount = CommonIOUtils.removeAllImageCache();
        FineLoggerFactory.getLogger().info("Release image count: {}", cachedImageCount);
    }
}
