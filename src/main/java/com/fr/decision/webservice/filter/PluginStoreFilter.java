package com.fr.decision.webservice.filter;

import com.fr.decision.webservice.v10.plugin.helper.category.ResourceLoader;
import com.fr.decision.webservice.v10.plugin.helper.category.ResourceSelector;
import com.fr.plugin.PluginStoreConstants;
import com.fr.stable.StableUtils;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * 插件商店页面的静态资源（/scripts/*、/upm/*）：从插件商店的安装目录读出当前使用的那一套资源。
 * 安装目录里没有的文件交给容器处理。
 */
public class PluginStoreFilter implements Filter {

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // 没有初始化参数
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        if (!(request instanceof HttpServletRequest) || !(response instanceof HttpServletResponse)) {
            chain.doFilter(request, response);
            return;
        }
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        String path = req.getRequestURI().substring(req.getContextPath().length());
        ResourceLoader loader = ResourceSelector.select();
        File file = resolve(path);
        if (!loader.isResourceServletPath(path) || file == null) {
            chain.doFilter(request, response);
            return;
        }
        String mimeType = req.getServletContext().getMimeType(file.getName());
        res.setContentType(mimeType == null ? "application/octet-stream" : mimeType);
        res.setContentLength((int) file.length());
        OutputStream out = res.getOutputStream();
        Files.copy(file.toPath(), out);
        out.flush();
    }

    @Override
    public void destroy() {
        // 没有需要释放的资源
    }

    /**
     * @return 安装目录下的文件；路径跳出安装目录或文件不存在时为 null
     */
    private File resolve(String path) throws IOException {
        if (path.contains("..")) {
            return null;
        }
        File home = new File(PluginStoreConstants.getInstallHome()).getCanonicalFile();
        File file = new File(StableUtils.pathJoin(new String[]{home.getPath(), path})).getCanonicalFile();
        if (!file.getPath().startsWith(home.getPath() + File.separator) || !file.isFile()) {
            return null;
        }
        return file;
    }
}
