/*
 * Serves the message endpoints under /{version}/message for the user who sent the request. Every
 * handler first resolves that user's name from the request through LoginService. It then passes
 * the name, with the query or body values, to the MessageService singleton. The one exception is
 * marking messages read from a mobile device, which goes to MobileService instead. Handlers that
 * change state return an empty success response, so a failure reaches the client only as a thrown
 * exception.
 */
package com.fr.web.controller.decision.api.message;

import com.fr.data.NetworkHelper;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.mobile.MobileService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/{version}/message")
public class MessageResource {

    /**
     * 获取消息提示，分页
     *
     * @return json对象
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @ResponseBody
    public Response getMessages(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                @RequestParam(value = "page", required = false) String page,
                                @RequestParam(value = "count", required = false) String count,
                                @RequestParam(value = "keyword", required = false) String keyword,
                                @RequestParam(value = "type", required = false) String type,
                                @RequestParam(value = "unread", required = false) boolean unread, @RequestParam(value = "untoast", required = false) boolean untoast) throws Exception {
        // Page, count, keyword and type are forwarded as raw strings, so any parsing and any
        // defaults for a missing page or count happen in the service. Because unread and untoast
        // are primitive booleans, an absent parameter arrives as false.
        return Response.ok(MessageService.getInstance().
                getMessages(LoginService.getInstance().getUserNameFromRequest(req), page, count, keyword, type, unread, untoast));
    }

    /**
     * 获取未读消息
     *
     * @return 结果
     */
    @RequestMapping(value = "/unread", method = RequestMethod.GET)
    @ResponseBody
    public Response getUnreadMessages(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Takes no filters: the unread set is chosen only by the user name resolved from the
        // request.
        return Response.ok(MessageService.getInstance()
                .getUnreadMessages(LoginService.getInstance().getUserNameFromRequest(req)));
    }

    /**
     * 根据id删除消息
     *
     * @return 是否删除成功
     */
    @RequestMapping(value = "/delete/{type}", method = {RequestMethod.DELETE, RequestMethod.POST})
    @ResponseBody
    public Response deleteMessages(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                   @PathVariable("type") int type, @RequestBody String[] ids) throws Exception {
        // The ids come from a JSON string array in the body and the numeric type from the path,
        // e.g. POST /delete/1 with ["a","b"]. DELETE and POST are both routed here and behave
        // identically.
        MessageService.getInstance().
                deleteMessages(LoginService.getInstance().getUserNameFromRequest(req), ids, type);
        return Response.success();
    }

    /**
     * 更新toasted
     *
     * @param ids 消息id
     * @return 操作结果
     */
    @RequestMapping(value = "/toasted", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateToasted(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                  @RequestBody String[] ids) throws Exception {
        // Marks the listed messages as toasted for this user, which is recorded separately from
        // the read marking done by /readed.
        MessageService.getInstance().
                updateToasted(LoginService.getInstance().getUserNameFromRequest(req), ids);
        return Response.success();
    }

    /**
     * 阅读消息
     *
     * @param ids 消息id
     * @return 操作结果
     */
    @RequestMapping(value = "/readed", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateReaded(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                 @RequestBody String[] ids) throws Exception {
        // The device type of the request picks the service: read marks from a mobile client go
        // through MobileService and those from any other client go through MessageService, each
        // with the same user name and ids.
        if (NetworkHelper.getDevice(req).isMobile()) {
            MobileService.getInstance().
                    updateMessageRead(LoginService.getInstance().getUserNameFromRequest(req), ids);
        } else {
            MessageService.getInstance().
                    updateReaded(LoginService.getInstance().getUserNameFromRequest(req), ids);
        }
        return Response.success();
    }
}
