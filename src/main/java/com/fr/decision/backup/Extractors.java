/*
 * Builds the extractor sets that read table data, either from the live sources or from a saved
 * backup archive. generateSourceExtractors pairs each source's context with every table topology
 * of that source. generateBackUpExtractors copies the archived config.zip into a timestamped local
 * folder and unzips it. It then opens the embedded HSQLDB database through HsqlDBUtils, with every
 * entity class registered, and builds one extractor per topology over that single context. The
 * returned wrapper carries the unpacked folder and a shutdown job so the caller can release the
 * database afterwards.
 */
package com.fr.decision.backup;

import com.fr.decision.backup.extractor.DBExtractor;
import com.fr.decision.backup.extractor.ExtractorWrapper;
import com.fr.general.CommonIOUtils;
import com.fr.general.IOUtils;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ProductConstants;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class Extractors {
    public static ExtractorWrapper generateSourceExtractors(BackUpSetting setting) {
        assert setting != null;
        //首先，获得表的依赖关系，并赋予相应的提取器
        List<Extractor> extractors = new LinkedList<Extractor>();
        // Extractors follow the order of details, then tables within each detail, so extraction
        // order is set by the setting.
        for (SourceDetail detail : setting.getDetails()) {
            List<TableTopology> tableTopologies = detail.getTables();
            for (TableTopology topology : tableTopologies) {
                extractors.add(new DBExtractor(detail.getContext(), topology));
            }
        }
        return new ExtractorWrapper(extractors);
    }

    /**
     * 给定备份文件，生成对应的备份配置文件提取器。
     *
     * @param setting    备份配置
     * @param backUpPath 备份文件所在路径
     * @return 提取器包装
     */
    public static ExtractorWrapper generateBackUpExtractors(BackUpSetting setting, String backUpPath) {
        // As with backup, backUpPath must end with a separator for the name to resolve inside it.
        String fileName = backUpPath.concat("config.zip");
        //基础路径，同路径中解压/读备份文件。
        String tempFolder = ProductConstants.getEnvHome();
        if (!tempFolder.endsWith(File.separator)) {
            tempFolder = tempFolder.concat(File.separator);
        }
        tempFolder = tempFolder.concat(String.valueOf(System.currentTimeMillis())).concat(File.separator);
        File folder = new File(tempFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        //读取源文件，并写入到本地的临时地址。
        InputStream input = null;
        FileOutputStream output = null;
        try {
            input = ResourceIOUtils.read(fileName);
            // A null stream, or one reporting zero available bytes, aborts before anything is
            // copied.
            if (input == null || input.available() == 0) {
                throw new RuntimeException("get resource error:" + fileName);
            }
            File localFile = new File(tempFolder.concat("config.zip"));
            if (!localFile.exists()) {
                localFile.createNewFile();
            }
            output = new FileOutputStream(localFile);
            IOUtils.copyBinaryTo(input, output);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            CommonIOUtils.close(input);
            CommonIOUtils.close(output);
        }
        //解压本地。
        try {
            // Any existing config folder is cleared first, so after the unzip it holds only the
            // archive's contents.
            CommonIOUtils.deleteFile(new File(tempFolder.concat("config")));
            IOUtils.unzip(new File(tempFolder.concat("config.zip")), tempFolder.concat("config").concat(File.separator));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        if (!new File(tempFolder.concat("config.zip")).delete()) {
            FineLoggerFactory.getLogger().info("config.zip delete failed");
        }
        List<Extractor> extractors = new LinkedList<Extractor>();
        //获得一个context。
        String url = "jdbc:hsqldb:file://" + tempFolder + "config" + "/" + "finedb" + "/db";
        try {
            DBOption option = HsqlDBUtils.createOption(url);
            DBContext context = DBContext.create();
            // Every entity class from the setting is registered before init(option), so the
            // context maps all tables the topologies use.
            for (Class clazz : setting.getAllTables()) {
                context.addEntityClass(clazz);
            }
            context.init(option);

            for (SourceDetail detail : setting.getDetails()) {
                for (TableTopology topology : detail.getTables()) {
                    extractors.add(new DBExtractor(context, topology));
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
        // The shutdown job is built from the same URL so it closes exactly the database opened
        // here.
        return new ExtractorWrapper(extractors).setUrl(tempFolder.concat("config")).shutdownJob(HsqlDBUtils.generateShutdownJob(url));
    }
}
