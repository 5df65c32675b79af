/*
 * Contract for fetching, unpacking and serving the plugin-store web page: download stages an
 * archive, install unpacks it, and the check methods and page renderer read the installed copy.
 */
package com.fr.decision.webservice.v10.plugin.helper.category;

import com.fr.decision.webservice.bean.plugin.store.ProjectInfoBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ResourceLoader {

    void download() throws Exception;

    void install() throws Exception;

    void checkResourceExist(ProjectInfoBean projectInfoBean) throws Exception;

    boolean checkNewVersion();

    String mainResource(HttpServletRequest req, HttpServletResponse res) throws Exception;

    boolean isResourceServletPath(String servletPath);
}
