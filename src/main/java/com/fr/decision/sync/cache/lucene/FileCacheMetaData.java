/*
 * Owns one Lucene index in its own folder under the environment home. In write mode the writer
 * adds and deletes documents and no reader is open. Switching to read mode commits and opens a
 * reader and searcher, and switching back closes that reader. The writer stays open in both modes.
 * close releases every handle and deletes the folder.
 */
package com.fr.decision.sync.cache.lucene;

import com.fr.decision.base.util.UUIDUtil;
import com.fr.general.CommonIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.third.org.apache.lucene.analysis.Analyzer;
import com.fr.third.org.apache.lucene.analysis.standard.StandardAnalyzer;
import com.fr.third.org.apache.lucene.document.Document;
import com.fr.third.org.apache.lucene.index.DirectoryReader;
import com.fr.third.org.apache.lucene.index.IndexReader;
import com.fr.third.org.apache.lucene.index.IndexWriter;
import com.fr.third.org.apache.lucene.index.IndexWriterConfig;
import com.fr.third.org.apache.lucene.index.Term;
import com.fr.third.org.apache.lucene.search.IndexSearcher;
import com.fr.third.org.apache.lucene.store.Directory;
import com.fr.third.org.apache.lucene.store.FSDirectory;
import com.fr.third.org.apache.lucene.util.Version;

import java.io.File;
import java.io.IOException;

/**
 * 基于lucene的 文件缓存基类
 */
public class FileCacheMetaData {

    private static final int FLUSH_COUNT = 100 * 1000;
    private static final String CACHE_PATH = "lucene_cache";

    /**
     * Built once per instance from a freshly generated id, so each cache, an inverse included,
     * gets its own folder.
     */
    private final String path = StableUtils.pathJoin(ProductConstants.getEnvHome(), CACHE_PATH, UUIDUtil.generate());

    protected int countToCommit = 0; // 记录删除或增加的次数达到FLUSH_COUNT就提交

    private Analyzer analyzer = new StandardAnalyzer(Version.LUCENE_40);
    private Directory directory = null;
    protected IndexWriterConfig config = new IndexWriterConfig(Version.LUCENE_40, analyzer); // 以允许子类修改
    private IndexWriter iwriter = null;
    protected IndexReader ireader = null;
    protected IndexSearcher isearcher = null;
    protected boolean initialized = false;
    // 写模式可读可写，读模式只能读
    protected boolean writingMode = true;

    /**
     * Package-private, so only classes in this package can extend it. A failure to open the folder
     * or create the writer is logged and rethrown unchecked.
     */
    FileCacheMetaData() {
        try {
            this.directory = FSDirectory.open(new File(path));
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error("cannot open directoy " + path);
            throw new RuntimeException(e);
        }
        initWriter();
        initialized = true;
    }

    public void close() {
        try {
            if (iwriter != null) {
                iwriter.close();
            }
            if (ireader != null) {
                ireader.close();
            }
            if (directory != null) {
                directory.close();
            }
            // Deleted only after the writer, reader and directory are closed, and the instance
            // cannot be used afterwards.
            CommonIOUtils.deleteFile(new File(path));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 将可能是null的值转换成空字符串
     */
    protected final String getValue(String value) {
        // Lucene's Field rejects a null string value, so null is stored as an empty string and
        // cannot be told apart from it when read back.
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }


    // 身份模式转变,写状态可读可写，读状态只读不写
    protected final void changeMode() {
        if (writingMode) {
            try {
                if (iwriter != null) {
                    // Committing first makes pending adds and deletes visible, because a reader
                    // opened from the directory sees only committed data.
                    iwriter.commit();
                    countToCommit = 0;
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            writingMode = false;
            initReader();
        } else {
            try {
                if (ireader != null) {
                    // Setting ireader to null keeps close from closing it twice. isearcher still
                    // points at the closed reader until the next switch to read mode.
                    ireader.close();
                    ireader = null;
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            writingMode = true;
        }
    }

    // 写doc
    protected final void writeDoc(Document doc) {
        try {
            iwriter.addDocument(doc);
            // For example, writeDoc commits once countToCommit reaches 100,000 and resets it to 0.
            // deleteDoc adds to the count but leaves the commit to the next writeDoc or mode
            // switch.
            if (countToCommit >= FLUSH_COUNT) {
                iwriter.commit();
                countToCommit = 0;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // 删除doc
    protected final void deleteDoc(Term... queries) {
        try {
            iwriter.deleteDocuments(queries);
            countToCommit++;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // 写状态的初始化
    private void initWriter() {
        try {
            this.iwriter = new IndexWriter(directory, config);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error("not privilege to write " + path);
            throw new RuntimeException(e);
        }
    }

    // 读状态的初始化
    private void initReader() {
        try {
            this.ireader = DirectoryReader.open(directory);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error("not privilege to read " + path);
            throw new RuntimeException(e);
        }
        this.isearcher = new IndexSearcher(ireader);
    }
}
