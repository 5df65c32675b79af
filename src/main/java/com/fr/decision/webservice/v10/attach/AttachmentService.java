package com.fr.decision.webservice.v10.attach;

import com.fr.base.Base64;
import com.fr.cache.Attachment;
import com.fr.cache.type.AttachmentScope;
import com.fr.general.CommonIOUtils;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.web.AttachmentHelper;
import com.fr.web.Browser;
import com.fr.web.core.upload.SmartFile;
import com.fr.web.core.upload.SmartFiles;
import com.fr.web.core.upload.SmartUpload;
import com.fr.web.utils.WebUtils;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 附件服务：上传附件、下载附件、按附件id输出图片
 */
public class AttachmentService {

    private static final String IMAGE_TYPE = "image";
    private static final String OTHER_TYPE = "other";
    private static final String BASE64_FORMAT = "base64";
    private static final String ZIP_NAME = "attachments.zip";
    /**
     * 带缓存输出图片时的缓存时长（秒）
     */
    private static final int IMAGE_CACHE_SECONDS = 7 * 24 * 60 * 60;

    private static volatile AttachmentService instance;

    public static AttachmentService getInstance() {
        if (instance == null) {
            synchronized (AttachmentService.class) {
                if (instance == null) {
                    instance = new AttachmentService();
                }
            }
        }
        return instance;
    }

    private AttachmentService() {
    }

    /**
     * 下载附件：一个附件直接下载，多个附件打成 zip 下载
     *
     * @param ids 附件id
     */
    public void downloadAttach(HttpServletRequest req, HttpServletResponse res, String[] ids) throws Exception {
        List<Attachment> attachments = new ArrayList<Attachment>();
        if (ids != null) {
            for (String id : ids) {
                Attachment attachment = StringUtils.isEmpty(id) ? null : AttachmentHelper.getAttachment(id);
                if (attachment != null && attachment.getBytes() != null) {
                    attachments.add(attachment);
                }
            }
        }
        if (attachments.isEmpty()) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        Browser browser = Browser.resolve(req);
        res.setContentType("application/x-msdownload");
        res.setHeader("Pragma", "No-cache");
        res.setHeader("Cache-Control", "no-cache");
        OutputStream out = null;
        try {
            if (attachments.size() == 1) {
                Attachment attachment = attachments.get(0);
                res.setHeader("Content-Disposition", "attachment; filename=" + browser.getEncodedFileName4Download(fileNameOf(attachment)));
                out = res.getOutputStream();
                out.write(attachment.getBytes());
            } else {
                res.setHeader("Content-Disposition", "attachment; filename=" + browser.getEncodedFileName4Download(ZIP_NAME));
                out = res.getOutputStream();
                ZipOutputStream zip = new ZipOutputStream(out);
                Set<String> usedNames = new HashSet<String>();
                for (Attachment attachment : attachments) {
                    zip.putNextEntry(new ZipEntry(uniqueName(fileNameOf(attachment), usedNames)));
                    zip.write(attachment.getBytes());
                    zip.closeEntry();
                }
                zip.finish();
            }
            out.flush();
        } finally {
            CommonIOUtils.close(out);
        }
    }

    /**
     * 上传临时附件
     *
     * @param width    图片显示宽度
     * @param height   图片显示高度
     * @param fileName 文件名，为空时取上传文件自己的名字
     */
    public void uploadAttach(HttpServletRequest req, HttpServletResponse res, int width, int height, String fileName) throws Exception {
        upload(req, res, width, height, fileName, AttachmentScope.DEFAULT);
    }

    /**
     * 上传需要长期保留的附件
     */
    public void uploadAttachPersistent(HttpServletRequest req, HttpServletResponse res, int width, int height, String fileName) throws Exception {
        upload(req, res, width, height, fileName, AttachmentScope.HOLDER);
    }

    /**
     * 输出图片附件
     *
     * @param attachId 附件id
     * @param format   为 base64 时输出 base64 文本，否则输出图片本身
     * @param adjust   页面是否自适应；图片总是按原尺寸输出，由页面自行缩放
     */
    public void showImage(HttpServletRequest req, HttpServletResponse res, String attachId, String format, boolean adjust) throws Exception {
        res.setHeader("Pragma", "No-cache");
        res.setHeader("Cache-Control", "no-cache");
        writeImage(res, attachId, format);
    }

    /**
     * 输出图片附件，允许浏览器缓存；附件id不变时内容不变，带 If-None-Match 的请求直接返回 304
     */
    public void showImageWithCache(HttpServletRequest req, HttpServletResponse res, String attachId) throws Exception {
        String etag = "\"" + attachId + "\"";
        if (StringUtils.equals(etag, req.getHeader("If-None-Match")) && AttachmentHelper.getAttachment(attachId) != null) {
            res.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            return;
        }
        res.setHeader("ETag", etag);
        res.setHeader("Cache-Control", "private, max-age=" + IMAGE_CACHE_SECONDS);
        writeImage(res, attachId, null);
    }

    /**
     * @param attachId 附件id
     * @return 附件内容的 base64 编码，附件不存在时为空串
     */
    public String getImageBase64(String attachId) throws Exception {
        Attachment attachment = StringUtils.isEmpty(attachId) ? null : AttachmentHelper.getAttachment(attachId);
        if (attachment == null || attachment.getBytes() == null) {
            return StringUtils.EMPTY;
        }
        return Base64.encode(attachment.getBytes());
    }

    private void upload(HttpServletRequest req, HttpServletResponse res, int width, int height,
                        String fileName, AttachmentScope scope) throws Exception {
        SmartUpload smartUpload = new SmartUpload();
        smartUpload.initialize(req.getSession().getServletContext(), req, res);
        smartUpload.upload();
        SmartFiles files = smartUpload.getFiles();
        if (files.getCount() == 0) {
            throw new IllegalArgumentException("Fine-Dec_Upload_File_Empty");
        }
        SmartFile file = files.getFile(0);
        byte[] bytes = file.getBytes();
        if (bytes == null || bytes.length == 0) {
            throw new IllegalArgumentException("Fine-Dec_Upload_File_Empty");
        }
        String name = StringUtils.isNotEmpty(fileName) ? fileName : file.getFileName();
        Attachment attachment;
        BufferedImage image = readImage(bytes);
        if (image != null && width > 0 && height > 0) {
            attachment = AttachmentHelper.addAttachment(image, imageFormat(name), width, height, scope);
        } else {
            attachment = AttachmentHelper.addAttachment(image != null ? IMAGE_TYPE : OTHER_TYPE, name, bytes, scope);
        }
        JSONObject result = new JSONObject();
        result.put("id", attachment.getID());
        result.put("filename", name);
        result.put("width", image == null ? width : image.getWidth());
        result.put("height", image == null ? height : image.getHeight());
        WebUtils.flushSuccessMessageAutoClose(req, res, result);
    }

    private void writeImage(HttpServletResponse res, String attachId, String format) throws IOException {
        Attachment attachment = StringUtils.isEmpty(attachId) ? null : AttachmentHelper.getAttachment(attachId);
        if (attachment == null || attachment.getBytes() == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        byte[] bytes = attachment.getBytes();
        if (BASE64_FORMAT.equals(format)) {
            res.setContentType("text/plain");
            bytes = Base64.encode(bytes).getBytes(StandardCharsets.ISO_8859_1);
        } else {
            res.setContentType("image/" + imageFormat(fileNameOf(attachment)));
        }
        OutputStream out = null;
        try {
            out = res.getOutputStream();
            out.write(bytes);
            out.flush();
        } finally {
            CommonIOUtils.close(out);
        }
    }

    private static BufferedImage readImage(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    private static String imageFormat(String fileName) {
        String ext = extension(fileName);
        if ("jpg".equals(ext) || "jpeg".equals(ext)) {
            return "jpeg";
        }
        if ("gif".equals(ext) || "bmp".equals(ext)) {
            return ext;
        }
        return "png";
    }

    private static String extension(String fileName) {
        if (fileName == null) {
            return StringUtils.EMPTY;
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? StringUtils.EMPTY : fileName.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    private static String fileNameOf(Attachment attachment) {
        String name = attachment.getFilename();
        return StringUtils.isEmpty(name) ? attachment.getID() : name;
    }

    private static String uniqueName(String name, Set<String> usedNames) {
        String candidate = name;
        int index = 1;
        while (!usedNames.add(candidate)) {
            candidate = index++ + "_" + name;
        }
        return candidate;
    }
}
