/*
 * Downloads one file from a URL to a local path and reports progress after each chunk through the
 * callback. Progress goes into an UpdateProcessBean shared with the other downloads built by
 * CommandFactory. As a result, the downloaded-file count keeps rising across files while the byte
 * counts restart for each file. Network and I/O failures are logged and turn into false, which
 * stops the command group.
 */
package com.fr.decision.update.impl;

import com.fr.decision.update.command.Command;
import com.fr.decision.update.exception.UpdateException;
import com.fr.decision.update.info.UpdateCallBack;
import com.fr.decision.update.info.UpdateProcessBean;
import com.fr.general.CommonIOUtils;
import com.fr.general.http.HttpToolbox;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpGet;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;

public class AddCommand implements Command {

    /**
     * Largest chunk read, and reported to the callback, per loop pass.
     */
    private static final int BUFFER_SIZE = 8192;

    private String source;
    private String target;

    /**
     * Shared across downloads; this command updates its count, name and lengths in place.
     */
    private UpdateProcessBean bean;

    public AddCommand(String source, String target, UpdateProcessBean bean) {
        this.source = source;
        this.target = target;
        this.bean = bean;
    }

    @Override
    public boolean execute(UpdateCallBack callBack) {

        return downloadFile(source, callBack);

    }

    /**
     * 下载文件
     *
     * @param urlStr 路径
     */
    private boolean downloadFile(String urlStr, UpdateCallBack callBack) {
        FileOutputStream fos = null;
        HttpGet httpGet = new HttpGet(urlStr);
        CloseableHttpClient httpClient = HttpToolbox.getHttpClient(urlStr);
        InputStream in = null;
        try {
            CloseableHttpResponse httpResponse = httpClient.execute(httpGet);
            // getContentLength returns a negative number when the length is unknown, and the value
            // is narrowed to int for the bean.
            long totalSize = httpResponse.getEntity().getContentLength();
            in = httpResponse.getEntity().getContent();
            File saveDir = new File(target);
            StableUtils.makesureFileExist(saveDir);
            // Takes the text after the last '/': "a/b.jar" gives "b.jar". With no '/', the index
            // is -1 + 1 = 0 and the whole source is used.
            String fileName = source.substring(source.lastIndexOf('/') + 1);
            bean.setDownloadedFiles(bean.getDownloadedFiles() + 1);
            bean.setName(fileName);
            bean.setTotalLength((int) totalSize);
            // Reset before the first callback so the new file starts at zero instead of showing
            // the previous file's byte count.
            bean.setDownloadLength(0);
            callBack.updateProgress(bean);
            fos = new FileOutputStream(saveDir);
            int totalBytesRead = 0;
            byte[] getData = new byte[BUFFER_SIZE];
            int bytesRead;
            while ((bytesRead = in.read(getData)) != -1) {
                fos.write(getData, 0, bytesRead);
                getData = new byte[BUFFER_SIZE];
                totalBytesRead += bytesRead;
                bean.setDownloadLength(totalBytesRead);
                callBack.updateProgress(bean);
            }
            FineLoggerFactory.getLogger().error("Updating Download " + target);
            return true;
        } catch (ProtocolException e) {
            UpdateException exception = new UpdateException(e.getMessage() + " add Exception in network");
            FineLoggerFactory.getLogger().error(exception.getErrorMessage(), e);
            return false;
        } catch (IOException e) {
            UpdateException exception = new UpdateException(e.getMessage() + " add Exception in download");
            FineLoggerFactory.getLogger().error(exception.getErrorMessage(), e);
            return false;
        } finally {
            CommonIOUtils.close(fos);
            CommonIOUtils.close(in);
        }
    }
}
