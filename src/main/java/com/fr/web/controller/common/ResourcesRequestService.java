/*
 * Serves static resources under /resources without login. Text files are passed through the
 * template processor with an empty parameter map, and other resources are copied as raw bytes;
 * both may go through a gzip wrapper.
 */
package com.fr.web.controller.common;

import com.fr.base.TemplateUtils;
import com.fr.base.Utils;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.ResourceType;
import com.fr.web.cache.ResourceCache;
import com.fr.web.core.gzip.GZIPResponseWrapper;
import com.fr.web.utils.WebUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller("resourceRequestService")
@RequestMapping("/resources")
@LoginStatusChecker(required = false)
public class ResourcesRequestService {

    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    @ResourceCache
    public void getResources(HttpServletRequest req, HttpServletResponse res, @RequestParam("path") String path) throws Exception {
        if (path != null) {
            // Drops one trailing question mark, so img/a.png? becomes img/a.png.
            path = path.endsWith("?") ? path.substring(0, path.length() - 1) : path;
        }
        // Sets the response content type from the path and classifies it; only FILE and OTHER
        // produce a body, and anything else returns with no output.
        ResourceType resourceType = WebUtils.setResourceContentType(path, res);
        if (resourceType != ResourceType.FILE && resourceType != ResourceType.OTHER) {
            return;
        }
        GZIPResponseWrapper wrapper = WebServiceUtils.getGZIPResponseWrapper(req, res);
        res = (wrapper != null) ? wrapper : res;
        InputStream is = ResourceUtils.readResourceByWeb(path);
        // A resource that cannot be read returns an empty body.
        if (is == null) {
            return;
        }
        try {
            switch (resourceType) {
                case FILE:
                    PrintWriter writer = WebUtils.createPrintWriter(res);
                    // Template processing with an empty map renders the text with no extra
                    // parameters.
                    TemplateUtils.dealWithTemplate(is, "UTF-8", writer,
                            Collections.EMPTY_MAP);
                    writer.flush();
                    writer.close();
                    break;
                case OTHER:
                    OutputStream output = res.getOutputStream();
                    // Binary resources bypass templating and are copied unchanged to the output
                    // stream.
                    Utils.copyBinaryTo(is, output);
                    output.flush();
                    output.close();
                    break;
                default:
                    break;
            }
        } finally {
            // The input stream is closed and the wrapper finished whether or not writing fails.
            is.close();
            if (wrapper != null) {
                wrapper.finishResponse();
            }
        }
    }

}
