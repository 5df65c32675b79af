// Stand-in for the product's core class com.fr.io.utils.ResourceIOUtils: file access in the resource repository (WEB-INF on the local disk).
package com.fr.io.utils;

import com.fr.io.base.ResourcePaths;
import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * Static file helpers over the resource repository, which is the WEB-INF folder of the work place.
 * A relative path (or one starting with "/") is taken relative to WEB-INF; an absolute path is taken as it
 * is only when it lies under WEB-INF or under a folder registered with {@link ResourcePaths}.
 */
public class ResourceIOUtils {

    private ResourceIOUtils() {
    }

    /**
     * @return the absolute path on disk that a repository path stands for
     */
    public static String getRealPath(String path) {
        return resolve(path).getAbsolutePath();
    }

    public static boolean exist(String path) {
        return resolve(path).exists();
    }

    public static boolean isDirectory(String path) {
        return resolve(path).isDirectory();
    }

    public static boolean isDirectoryExist(String path) {
        File file = resolve(path);
        return file.exists() && file.isDirectory();
    }

    /**
     * @return the names of the entries of a folder, sorted; empty when it is no folder
     */
    public static String[] list(String path) {
        String[] names = resolve(path).list();
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        return names;
    }

    public static long getLength(String path) {
        return resolve(path).length();
    }

    /**
     * @return a stream on the file, or null when there is no such file
     */
    public static InputStream read(String path) {
        File file = resolve(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Writes the stream to the file (making its folders) and closes the stream.
     *
     * @return whether the file was written
     */
    public static boolean tryWrite(String path, InputStream in) {
        try {
            write(resolve(path), in);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the stream to the file (making its folders) and closes the stream.
     */
    public static void write(String path, InputStream in) throws IOException {
        write(resolve(path), in);
    }

    /**
     * Writes the text to the file in UTF-8.
     */
    public static void write(String path, String content) {
        try {
            write(resolve(path), new java.io.ByteArrayInputStream((content == null ? "" : content).getBytes(StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + getRealPath(path), e);
        }
    }

    /**
     * Deletes the file, or the folder with all it holds.
     *
     * @return whether nothing is left at the path
     */
    public static boolean delete(String path) {
        return StableUtils.deleteFile(resolve(path));
    }

    public static boolean renameTo(String oldPath, String newPath) {
        File from = resolve(oldPath);
        File to = resolve(newPath);
        if (!from.exists()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return from.renameTo(to);
    }

    public static boolean createDirectory(String path) {
        File file = resolve(path);
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * Copies a file or a whole folder.
     */
    public static void copy(String from, String to) throws IOException {
        copy(resolve(from), resolve(to));
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] inputStream2Bytes(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static File resolve(String path) {
        File root = new File(WorkContext.getCurrent().getPath());
        if (path == null || path.length() == 0) {
            return root;
        }
        File asGiven = new File(path);
        if (asGiven.isAbsolute()) {
            File normal = asGiven.toPath().normalize().toFile();
            if (isUnder(normal, root) || ResourcePaths.isRegistered(normal)) {
                return normal;
            }
        }
        String relative = path.replace('\\', '/');
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        return new File(root, relative).toPath().normalize().toFile();
    }

    private static boolean isUnder(File file, File root) {
        return file.toPath().startsWith(root.getAbsoluteFile().toPath().normalize());
    }

    private static void write(File file, InputStream in) throws IOException {
        try (InputStream stream = in) {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create folder " + parent);
            }
            Files.copy(stream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            if (!to.isDirectory() && !to.mkdirs()) {
                throw new IOException("Cannot create folder " + to);
            }
            String[] names = from.list();
            if (names != null) {
                for (String name : names) {
                    copy(new File(from, name), new File(to, name));
                }
            }
        } else if (from.isFile()) {
            File parent = to.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create folder " + parent);
            }
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            throw new FileNotFoundException(from.getAbsolutePath());
        }
    }
}
