// Stand-in for the product's core class com.fr.general.IOUtils: stream, resource, image and zip helpers.
package com.fr.general;

import com.fr.log.FineLoggerFactory;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Stream, class-path resource, image and zip helpers.
 */
public class IOUtils {

    /** images read by readImage, by path; emptied by CommonIOUtils.removeAllImageCache */
    static final Map<String, BufferedImage> IMAGE_CACHE = new ConcurrentHashMap<String, BufferedImage>();

    private IOUtils() {
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it; null for a null stream.
     */
    public static String inputStream2String(InputStream in) throws UnsupportedEncodingException {
        return inputStream2String(in, "UTF-8");
    }

    /**
     * Reads the stream to its end as text in the charset and closes it; null for a null stream.
     */
    public static String inputStream2String(InputStream in, String charset) throws UnsupportedEncodingException {
        if (in == null) {
            return null;
        }
        try {
            return new String(readBytes(in), charset);
        } catch (UnsupportedEncodingException e) {
            throw e;
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        } finally {
            close(in);
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyBinaryTo(in, out);
        return out.toByteArray();
    }

    /**
     * Reads a class-path resource (a path such as "/com/fr/.../page.html") as UTF-8 text; null
     * when there is no such resource.
     */
    public static String readResourceAsString(String path) throws UnsupportedEncodingException {
        return inputStream2String(readResource(path), "UTF-8");
    }

    static InputStream readResource(String path) {
        if (path == null) {
            return null;
        }
        String name = path.startsWith("/") ? path.substring(1) : path;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(name);
        if (in == null) {
            in = IOUtils.class.getClassLoader().getResourceAsStream(name);
        }
        return in;
    }

    /**
     * Reads an image from a class-path resource path; kept in a cache until
     * CommonIOUtils.removeAllImageCache. Null when there is no such image.
     */
    public static BufferedImage readImage(String path) {
        if (path == null) {
            return null;
        }
        BufferedImage cached = IMAGE_CACHE.get(path);
        if (cached != null) {
            return cached;
        }
        InputStream in = readResource(path);
        if (in == null) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(in);
            if (image != null) {
                IMAGE_CACHE.put(path, image);
            }
            return image;
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Copies the input to the output (neither is closed).
     */
    public static void copyBinaryTo(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    /**
     * Copies the file into the target: into it when the target is a folder, else to that path
     * (parent folders made as needed).
     */
    public static void copy(File src, File target) throws IOException {
        File dest = target.isDirectory() ? new File(target, src.getName()) : target;
        File parent = dest.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new IOException("Cannot create folder " + parent);
        }
        Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            FineLoggerFactory.getLogger().debug(e.getMessage(), e);
        }
    }

    /**
     * Adds the file, or the folder's content (entries relative to the folder), to the zip.
     */
    public static void zip(ZipOutputStream out, File file) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    zipEntry(out, child, child.getName());
                }
            }
        } else {
            zipEntry(out, file, file.getName());
        }
    }

    private static void zipEntry(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    zipEntry(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            copyBinaryTo(in, out);
        } finally {
            in.close();
        }
        out.closeEntry();
    }

    /**
     * Unpacks the zip file into the folder; entries that would land outside it are refused.
     */
    public static void unzip(File zip, String folder) throws IOException {
        File root = new File(folder).getCanonicalFile();
        if (!root.exists() && !root.mkdirs() && !root.exists()) {
            throw new IOException("Cannot create folder " + root);
        }
        ZipFile zipFile = new ZipFile(zip, StandardCharsets.UTF_8);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(root, entry.getName()).getCanonicalFile();
                if (!target.toPath().startsWith(root.toPath())) {
                    throw new IOException("Zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    copyBinaryTo(in, out);
                } finally {
                    close(in);
                    close(out);
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
