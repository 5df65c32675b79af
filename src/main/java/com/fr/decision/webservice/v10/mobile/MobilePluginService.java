package com.fr.decision.webservice.v10.mobile;

import com.fr.decision.fun.mobile.MobileDirectoryProvider;
import com.fr.decision.fun.mobile.MobileJsBundleHandler;
import com.fr.decision.mobile.ExtraMobileClassManager;
import com.fr.decision.webservice.bean.mobile.PluginVersionBean;
import com.fr.decision.webservice.v10.mobile.directory.MobileT9DirectoryProvider;
import com.fr.decision.webservice.v10.mobile.plugin.DirectoryJsBundleFilter;
import com.fr.decision.webservice.v10.mobile.plugin.JsBundleFilter;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 移动端插件（js bundle）服务：列出 app 可用的 bundle，按平台打包下载。
 * 普通 bundle 都提供；目录样式类的 bundle 只提供当前选中的那一个。
 */
public class MobilePluginService {

    private static final String ANDROID = "android";
    private static final String IOS = "ios";

    private static final JsBundleFilter DIRECTORY_FILTER = new DirectoryJsBundleFilter();

    private static volatile MobilePluginService instance;

    public static MobilePluginService getInstance() {
        if (instance == null) {
            synchronized (MobilePluginService.class) {
                if (instance == null) {
                    instance = new MobilePluginService();
                }
            }
        }
        return instance;
    }

    private MobilePluginService() {
    }

    /**
     * @param appVersion app 版本，记录在日志里便于排查
     * @return 可用的 bundle 名字及其版本（bundle 内容的摘要，内容变了版本就变）
     */
    public List<PluginVersionBean> getSupportedPlugins(String appVersion) {
        FineLoggerFactory.getLogger().debug("list mobile js bundles for app {}", appVersion);
        List<PluginVersionBean> beans = new ArrayList<PluginVersionBean>();
        for (MobileJsBundleHandler handler : getSupportedHandlers().values()) {
            try {
                Map<String, byte[]> files = new TreeMap<String, byte[]>();
                collectFiles(handler, handler.pathsForAndroidBundle(), files);
                collectFiles(handler, handler.pathsForIOSBundle(), files);
                collectFiles(handler, handler.pathsForH5Bundle(), files);
                beans.add(new PluginVersionBean(handler.name(), digest(files)));
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return beans;
    }

    /**
     * @param names    bundle 名字
     * @param platform android、ios 或其它（h5）
     * @return 这些 bundle 在该平台的文件打成的 zip，每个 bundle 一个目录
     */
    public byte[] getPluginZipBundle(List<String> names, String platform) throws Exception {
        Map<String, MobileJsBundleHandler> handlers = getSupportedHandlers();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        if (names != null) {
            for (String name : names) {
                MobileJsBundleHandler handler = handlers.get(name);
                if (handler == null) {
                    continue;
                }
                Map<String, byte[]> files = new TreeMap<String, byte[]>();
                collectFiles(handler, pathsOf(handler, platform), files);
                for (Map.Entry<String, byte[]> file : files.entrySet()) {
                    zip.putNextEntry(new ZipEntry(name + "/" + file.getKey()));
                    zip.write(file.getValue());
                    zip.closeEntry();
                }
            }
        }
        zip.finish();
        zip.close();
        return out.toByteArray();
    }

    private Map<String, MobileJsBundleHandler> getSupportedHandlers() {
        Map<String, MobileJsBundleHandler> handlers = new LinkedHashMap<String, MobileJsBundleHandler>();
        Set<MobileJsBundleHandler> bundles = ExtraMobileClassManager.getInstance().getArray(MobileJsBundleHandler.XML_TAG);
        for (MobileJsBundleHandler handler : bundles) {
            if (!(handler instanceof MobileDirectoryProvider) || DIRECTORY_FILTER.accept(handler)) {
                handlers.put(handler.name(), handler);
            }
        }
        Set<MobileDirectoryProvider> directories = ExtraMobileClassManager.getInstance().getArray(MobileDirectoryProvider.XML_TAG);
        for (MobileDirectoryProvider directory : directories) {
            if (DIRECTORY_FILTER.accept(directory)) {
                handlers.put(directory.name(), directory);
            }
        }
        MobileT9DirectoryProvider defaultDirectory = new MobileT9DirectoryProvider();
        if (!handlers.containsKey(defaultDirectory.name()) && DIRECTORY_FILTER.accept(defaultDirectory)) {
            handlers.put(defaultDirectory.name(), defaultDirectory);
        }
        return handlers;
    }

    private String[] pathsOf(MobileJsBundleHandler handler, String platform) {
        String p = platform == null ? "" : platform.toLowerCase(Locale.ENGLISH);
        if (ANDROID.equals(p)) {
            return handler.pathsForAndroidBundle();
        }
        if (IOS.equals(p)) {
            return handler.pathsForIOSBundle();
        }
        return handler.pathsForH5Bundle();
    }

    /**
     * 从 bundle 所在的类加载器读出路径下的全部文件（路径可以是文件或目录，目录可以在 jar 里）
     */
    private void collectFiles(MobileJsBundleHandler handler, String[] paths, Map<String, byte[]> files) throws IOException {
        if (paths == null) {
            return;
        }
        ClassLoader loader = handler.getClass().getClassLoader();
        for (String path : paths) {
            String resource = path.startsWith("/") ? path.substring(1) : path;
            URL url = loader == null ? ClassLoader.getSystemResource(resource) : loader.getResource(resource);
            if (url == null) {
                continue;
            }
            String base = resource.contains("/") ? resource.substring(0, resource.lastIndexOf('/') + 1) : "";
            if ("file".equals(url.getProtocol())) {
                collectFromFile(toFile(url), resource.substring(base.length()), files);
            } else {
                URLConnection connection = url.openConnection();
                if (connection instanceof JarURLConnection) {
                    collectFromJar((JarURLConnection) connection, resource, base, files);
                } else {
                    files.put(resource.substring(base.length()), ResourceIOUtils.inputStream2Bytes(connection.getInputStream()));
                }
            }
        }
    }

    private void collectFromFile(File file, String name, Map<String, byte[]> files) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    collectFromFile(child, name + "/" + child.getName(), files);
                }
            }
        } else if (file.isFile()) {
            files.put(name, ResourceIOUtils.inputStream2Bytes(new java.io.FileInputStream(file)));
        }
    }

    private void collectFromJar(JarURLConnection connection, String resource, String base, Map<String, byte[]> files) throws IOException {
        connection.setUseCaches(false);
        JarFile jar = connection.getJarFile();
        try {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String entryName = entry.getName();
                boolean inside = entryName.equals(resource) || entryName.startsWith(resource + "/");
                if (inside && !entry.isDirectory()) {
                    files.put(entryName.substring(base.length()), ResourceIOUtils.inputStream2Bytes(jar.getInputStream(entry)));
                }
            }
        } finally {
            jar.close();
        }
    }

    private static File toFile(URL url) {
        try {
            return new File(url.toURI());
        } catch (java.net.URISyntaxException e) {
            return new File(url.getPath());
        }
    }

    private static String digest(Map<String, byte[]> files) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            md5.update(file.getKey().getBytes("UTF-8"));
            md5.update(file.getValue());
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md5.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
