/*
 * Exposes HTTP endpoints under /{version}/attach for attachment download, upload, image display
 * and removal. Each endpoint hands its work to the AttachmentService singleton, except removal,
 * which calls AttachmentSource directly. The controller keeps no state of its own. Upload and both
 * image endpoints carry a cookie-token login check. Download and remove return a generic success
 * Response, while upload and the image endpoints write straight to the servlet response and return
 * nothing.
 */
package com.fr.web.controller.decision.api.attach;

import com.fr.cache.AttachmentSource;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.attach.AttachmentService;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.third.springframework.http.HttpStatus;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping(value = "/{version}/attach")
public class AttachmentResource {

    /**
     * The request body is a JSON array of attachment ids, and the service writes the file data
     * into res. The success Response is built only after the service call returns, and any
     * exception from the service propagates out of this method.
     */
    @RequestMapping(value = "/download", method = RequestMethod.POST)
    @ResponseBody
    public Response downloadAttach(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @RequestBody String[] ids) throws Exception {
        AttachmentService.getInstance().downloadAttach(req, res, ids);
        return Response.success();
    }

    /**
     * Width, height and file name are required query parameters and are passed through unchanged.
     * isHolder is an optional primitive boolean, so when it is absent it binds as false and the
     * upload takes the ordinary path.
     */
    @RequestMapping(value = "/upload", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public void uploadAttach(HttpServletRequest req, HttpServletResponse res,
                             @PathVariable("version") String version,
                             @RequestParam("width") int width,
                             @RequestParam("height") int height,
                             @RequestParam("filename") String fileName,
                             @RequestParam(value = "isHolder", required = false) boolean isHolder) throws Exception {
        // Failures from either upload path are caught here and are not rethrown, so the client
        // gets an error message in the response body instead of a propagated exception.
        try {
            if (isHolder) {
                AttachmentService.getInstance().uploadAttachPersistent(req, res, width, height, fileName);
            } else {
                AttachmentService.getInstance().uploadAttach(req, res, width, height, fileName);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // The exception message is logged as is, then used as a locale key to build the text
            // flushed with status 400.
            WebUtils.flushFailureMessageAutoClose(req, res, HttpStatus.BAD_REQUEST.value(), InterProviderFactory.getProvider().getLocText(e.getMessage()));
        }
    }

    /**
     * Format and adjust are both optional. They reach the service in the order format then adjust,
     * which differs from their order in this signature.
     */
    @RequestMapping(value = "/image/{attachId}", method = RequestMethod.GET)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public void showImage(HttpServletRequest req, HttpServletResponse res,
                          @PathVariable("version") String version,
                          @PathVariable("attachId") String attachId,
                          @RequestParam(value = "adjust", required = false) boolean adjust,
                          @RequestParam(value = "format", required = false) String format) throws Exception {
        AttachmentService.getInstance().showImage(req, res, attachId, format, adjust);
    }

    /**
     * Only the attachment id is taken here, with no format or adjust options. All caching
     * behaviour is left to showImageWithCache.
     */
    @RequestMapping(value = "/image/cache/{attachId}", method = RequestMethod.GET)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public void showImageWithCache(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @PathVariable("attachId") String attachId) throws Exception {
        AttachmentService.getInstance().showImageWithCache(req, res, attachId);
    }

    /**
     * Removal bypasses AttachmentService and goes straight to AttachmentSource by id. A success
     * Response follows once that call returns.
     */
    @RequestMapping(value = "/remove/{attachId}", method = RequestMethod.DELETE)
    @ResponseBody
    public Response removeAttach(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") String version,
                                 @PathVariable("attachId") String attachId) throws Exception {
        AttachmentSource.removeAttachment(attachId);
        return Response.success();
    }

}
