/*
 * Shared download, install and rendering logic for the store front-end, with subclasses supplying
 * the page path, archive URL and template values. download writes the archive to a single temp zip
 * under the work context, and install unzips it into the plugin install home and then deletes it.
 * mainResource renders the installed page. checkResourceExist reports through the bean's shop
 * option whether the page is missing or outdated.
 */
package com.fr.decision.webservice.v10.plugin.helper.category.impl;

import com.fr.base.TemplateUtils;
import com.fr.decision.webservice.bean.plugin.store.ProjectInfoBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.plugin.helper.category.ResourceLoader;
import com.fr.general.CloudCenter;
import com.fr.general.CommonIOUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.IOUtils;
import com.fr.general.http.HttpToolbox;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.PluginStoreConstants;
import com.fr.plugin.PluginVerifyException;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.workspace.WorkContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BaseResourceLoader implements ResourceLoader {

    public static final String TEMP_FILE = "/cache/temp.zip";

    /**
     * Resolved once at class load from the current work context, so a later workspace change does
     * not move the temp archive; download and install must share this path.
     */
    private static final String SCRIPT_DOWNLOAD_PATH = StableUtils.pathJoin(new String[]{WorkContext.getCurrent().getPath(), BaseResourceLoader.TEMP_FILE});

    public static final String ENV_VERSION = "ENV_VERSION";

    private static final String LATEST = "latest";

    public static final String RESOURCE_URL = "resourceURL";

    public static final String LANGUAGE = "language";

    public static final String VERSION = "version";

    public static final String NEW_VERSION = "new_version";


    @Override
    public String mainResource(HttpServletRequest req, HttpServletResponse res) throws Exception {
        Map<String, Object> map4Tpl = getMap4Tpl(req, res);
        // In a war deployment the page is read from the web application's resources instead of the
        // install home.
        if (WorkContext.getCurrent().isWarDeploy()) {
            InputStream inputStream = req.getSession().getServletContext().getResourceAsStream(getPluginPath());
            String htmlString = IOUtils.inputStream2String(inputStream, "UTF-8");
            return TemplateUtils.renderParameter4Tpl(htmlString, map4Tpl);
        }

        String pluginPath = PluginStoreConstants.getInstallHome();
        pluginPath = StableUtils.pathJoin(new String[]{pluginPath, getPluginPath()});
        return WebServiceUtils.parseWebPageResource(pluginPath, map4Tpl);
    }

    @Override
    public void checkResourceExist(ProjectInfoBean projectInfoBean) throws Exception {
        String installHome = PluginStoreConstants.getInstallHome();
        String mainJsPath = StableUtils.pathJoin(new String[]{installHome, getRelativePath()});
        File file = new File(mainJsPath);
        // A missing page sets only the install option and skips the update check entirely.
        if (!file.exists()) {
            projectInfoBean.setShopOption("Dec-Plugin_Shop_Need_Install");
            return;
        }

        checkShopUpdate(projectInfoBean);
    }

    @Override
    public void install() throws Exception {
        String installHome = PluginStoreConstants.getInstallHome();
        File scriptZip = new File(SCRIPT_DOWNLOAD_PATH);
        // With no staged archive the unzip step is skipped silently, but the out-of-date cleanup
        // below still runs.
        if (scriptZip.exists()) {
            IOUtils.unzip(scriptZip, installHome);
            // Because the zip is removed after unpacking, a second install without a fresh
            // download unpacks nothing.
            CommonIOUtils.deleteFile(scriptZip);
        }

        deleteOutDateFile(installHome);
    }

    @Override
    public void download() throws Exception {
        ByteArrayInputStream in = HttpToolbox.download(getDownloadPath());
        // A null stream is reported as a localized connection error; otherwise the archive
        // overwrites any earlier temp zip.
        if (in != null) {
            StableUtils.makesureFileExist(new File(SCRIPT_DOWNLOAD_PATH));
            FileOutputStream writer = new FileOutputStream(SCRIPT_DOWNLOAD_PATH);
            try {
                IOUtils.copyBinaryTo(in, writer);
            } finally {
                in.close();
                writer.close();
            }
        } else {
            throw new PluginVerifyException(InterProviderFactory.getProvider().getLocText("Dec-Plugin_Connect_Server_Error"));
        }
    }

    /**
     * A local version mismatch is checked first; otherwise the cloud update service is asked, and
     * any answer other than "latest" marks an update. An empty service URL leaves the option
     * untouched.
     */
    private void checkShopUpdate(ProjectInfoBean projectInfoBean) throws Exception {
        if (checkNewVersion()) {
            projectInfoBean.setShopOption("Dec-Plugin_Shop_Need_Update_Version");
        } else {
            String url = CloudCenter.getInstance().acquireUrlByKind("shop.plugin.update");
            if (StringUtils.isNotEmpty(url)) {
                // For example, with service URL u this requests u?fr_version=<product
                // version>&version=<store VERSION property>.
                String text = HttpToolbox.get(url + "?" + "fr_version" + "=" + ProductConstants.VERSION + "&" + VERSION + "=" + PluginStoreConstants.getProps("VERSION"));
                JSONObject resultJSONObject = new JSONObject(text);
                String isLatest = resultJSONObject.optString("result");
                if (!ComparatorUtils.equals(isLatest, LATEST)) {
                    projectInfoBean.setShopOption("Dec-Plugin_Shop_Need_Update");
                }
            }
        }
    }

    public abstract String getPluginPath();

    /**
     * A leading slash is added before joining with the install home, so "scripts/plugin.html"
     * becomes "/scripts/plugin.html".
     */
    public String getRelativePath() {
        return "/" + getPluginPath();
    }

    public abstract String getDownloadPath() throws Exception;

    /**
     * The default template values are empty, and subclasses fill in the placeholders for their
     * page.
     */
    public Map<String, Object> getMap4Tpl(HttpServletRequest req, HttpServletResponse res) {
        return new HashMap<String, Object>();
    }

    /**
     * Hook that runs after every install for subclass cleanup; it does nothing here.
     */
    public void deleteOutDateFile(String installHome) {
    }
}
