// Stand-in for the product's core class com.fr.finedb.FineDBProperties: where the platform database (FineDB) is, read from db.properties.
package com.fr.finedb;

import com.fr.stable.db.option.DBOption;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The connection option of the platform database. It is kept as Hibernate properties in
 * {@code <WEB-INF>/config/db.properties}; without that file the default option is used: the
 * embedded HSQLDB file database at {@code <WEB-INF>/embed/finedb/db}.
 */
public class FineDBProperties {

    private static final String CONFIG_FOLDER = "config";
    private static final String FILE_NAME = "db.properties";
    private static final String EMBED_PATH = "embed/finedb/db";
    /**
     * Made at creation of the embedded database: readers go on while another transaction writes.
     */
    private static final String MVCC = ";hsqldb.tx=mvcc";
    private static final FineDBProperties INSTANCE = new FineDBProperties();

    private FineDBProperties() {
    }

    public static FineDBProperties getInstance() {
        return INSTANCE;
    }

    /**
     * A copy of the option in use (the saved one, or the default one).
     */
    public synchronized DBOption get() {
        File file = getFile();
        if (!file.isFile()) {
            return createDefaultOption();
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file.getAbsolutePath(), e);
        }
        DBOption option = new DBOption();
        for (String key : properties.stringPropertyNames()) {
            option.addRawProperty(key, properties.getProperty(key));
        }
        return option;
    }

    /**
     * True while no option was saved, so that the embedded database is used.
     */
    public synchronized boolean isUsingDefaultOption() {
        return !getFile().isFile();
    }

    /**
     * Saves the option as the one to use from now on.
     */
    public synchronized void save(DBOption option) throws IOException {
        if (option == null) {
            throw new IllegalArgumentException("DBOption should not be null");
        }
        File file = getFile();
        File folder = file.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create folder " + folder.getAbsolutePath());
        }
        File temp = new File(folder, FILE_NAME + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            option.getProperties().store(out, "FineDB connection");
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot replace " + file.getAbsolutePath());
        }
        if (!temp.renameTo(file)) {
            throw new IOException("Cannot write " + file.getAbsolutePath());
        }
    }

    private DBOption createDefaultOption() {
        File db = new File(getWebInf(), EMBED_PATH);
        return new DBOption()
                .driverClass("com.fr.third.org.hsqldb.jdbcDriver")
                .url("jdbc:hsqldb:file:" + db.getAbsolutePath().replace('\\', '/') + MVCC)
                .username("sa")
                .password("")
                .dialectClass("com.fr.third.org.hibernate.dialect.HSQLDialect");
    }

    private File getFile() {
        return new File(new File(getWebInf(), CONFIG_FOLDER), FILE_NAME);
    }

    private static File getWebInf() {
        return new File(WorkContext.getCurrent().getPath());
    }
}
