/*
 * Groups extractors so they can be closed or cleaned together. Cleaning also runs an optional
 * shutdown job and deletes the file or directory at url. A flag lets each of close and clean run
 * at most once. The two are independent, so clean after close still calls clean on every
 * extractor.
 */
package com.fr.decision.backup.extractor;

import com.fr.decision.backup.Extractor;
import com.fr.general.CommonIOUtils;
import com.fr.store.CleanCapable;
import com.fr.store.Closeable;

import java.io.File;
import java.util.List;

public class ExtractorWrapper implements CleanCapable, Closeable {

    private String url;
    private List<Extractor> extractors;
    private CleanCapable shutdownJob;

    private boolean closed;// 防止close重复执行
    private boolean cleaned;// 防止clean重复执行

    public ExtractorWrapper(List<Extractor> extractors) {
        this.extractors = extractors;
    }

    /**
     * This setter and shutdownJob return this so they can be chained after the constructor.
     */
    public ExtractorWrapper setUrl(String url) {
        this.url = url;
        return this;
    }

    public ExtractorWrapper shutdownJob(CleanCapable shutdownJob) {
        this.shutdownJob = shutdownJob;
        return this;
    }

    public List<Extractor> getExtractors() {
        return extractors;
    }


    @Override
    public void clean() {
        // The flag is set only after every step succeeds, so if an extractor throws, a later call
        // repeats all steps.
        if (cleaned) {
            return;
        }

        for (Extractor extractor : extractors) {
            extractor.clean();
        }
        if (shutdownJob != null) {
            shutdownJob.clean();
        }
        // 删除临时文件
        if (url != null) {
            CommonIOUtils.deleteFile(new File(url));
        }
        cleaned = true;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        for (Extractor extractor : extractors) {
            extractor.close();
        }
        closed = true;
    }
}
