/*
 * Serves the map editor. One handler renders its HTML page, and the rest are endpoints under /map
 * that manage map files and folders, layer files, WMS and GIS layers, JSON data, Excel import and
 * thumbnail images. Each data handler passes request values straight to the MapEditService
 * singleton. Handlers that take a JSON body first pull named keys out of a Map. Handlers returning
 * void send no body, while the others wrap results in Response. Only saveImage turns a failure
 * into an error Response instead of throwing.
 */
package com.fr.web.controller.decision.api.map.edit;

import com.fr.base.ServerConfig;
import com.fr.data.NetworkHelper;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.web.MapEditComponent;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.map.MapEditService;
import com.fr.general.GeneralUtils;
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
import com.fr.web.Browser;
import com.fr.web.struct.AtomBuilder;
import com.fr.web.struct.PathGroup;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 地图编辑资源路由。
 *
 */
@Controller
@RequestMapping("/map")
@VisitRefer(refer = "decision-management-map")
public class MapEditResource {

    /**
     * 获取Map编辑器的页面。只能在登录之后才能获得
     *
     * @param req HTTP请求
     * @param res HTTP响应
     * @return 页面内容
     */
    @RequestMapping(value = "/edit", produces = "text/html")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public String page(HttpServletRequest req, HttpServletResponse res) throws Exception {

        // The map gets four entries: the platform title, the server charset, and the style and
        // script tags built below. Along with the template path, these are all that
        // parseWebPageResourceSafe receives.
        Map<String, Object> param = new HashMap<>();
        param.put("title", AppearanceConfig.getInstance().getPlatformTitle());
        param.put("charset", ServerConfig.getInstance().getServerCharset());

        // The asset path group is built from the browser resolved from the request together with
        // MapEditComponent.KEY, and both tag entries below come from it.
        PathGroup group = AtomBuilder.create().buildAssembleFilePath(Browser.resolve(req), MapEditComponent.KEY);
        // The same group is split twice, once into stylesheet paths and once into script paths,
        // and each part is rendered to HTML tags by a new AtomBuilder.
        param.put("styleTag", AtomBuilder.create().toHtmlTag(group.toStylePathGroup()));
        param.put("scriptTag", AtomBuilder.create().toHtmlTag(group.toScriptPathGroup()));

        // The page is filled from a classpath template. Because of @ResponseBody and produces =
        // "text/html", the returned string is written directly as the HTML response.
        return WebServiceUtils.parseWebPageResourceSafe("/com/fr/web/controller/decision/entrance/resources/map_edit.html", param);
    }

    /**
     * 添加map文件或者目录
     *
     * @param req        HTTP请求
     * @param res        HTTP响应
     * @param name       文件或目录名
     * @param parentPath 父目录
     * @param isImageMap 是否是图片
     * @return 添加成功的 path
     * @throws Exception Exception
     */
    @RequestMapping(value = "/entry", method = RequestMethod.POST)
    @ResponseBody
    public Response addEntry(HttpServletRequest req, HttpServletResponse res, @RequestParam("name") String name, @RequestParam("parentPath") String parentPath, @RequestParam("isImageMap") boolean isImageMap) throws Exception {
        // isImageMap is a required boolean request parameter, so this one endpoint creates either
        // kind of entry; the service result is returned inside Response.ok.
        return Response.ok(MapEditService.getInstance().addEntry(name, parentPath, isImageMap));
    }

    /**
     * 删除文件或者目录
     *
     * @param req  HTTP请求
     * @param res  HTTP响应
     * @param map  包含节点路径的Map
     * @throws Exception Exception
     */
    @RequestMapping(value = "/entry", method = RequestMethod.DELETE)
    @ResponseBody
    public void deleteEntry(HttpServletRequest req, HttpServletResponse res, @RequestBody Map<String, Object> map) throws Exception {
        // The path is read from the dirPath key of the JSON body, and GeneralUtils.objectToString
        // converts whatever value was sent into the string given to deleteEntry.
        String nodePath = GeneralUtils.objectToString(map.get("dirPath"));
        MapEditService.getInstance().deleteEntry(nodePath);
    }

    /**
     * 重命名文件或者目录
     *
     * @param req  HTTP请求
     * @param res  HTTP响应
     * @param map  包含新旧路径的Map
     * @throws Exception Exception
     */
    @RequestMapping(value = "/entry", method = RequestMethod.PUT)
    @ResponseBody
    public void renameEntry(HttpServletRequest req, HttpServletResponse res, @RequestBody Map<String, Object> map) throws Exception {
        // The values come from the oldPath and newPath body keys, so oldName and newName hold
        // paths here, not bare names.
        String oldName = GeneralUtils.objectToString(map.get("oldPath"));
        String newName = GeneralUtils.objectToString(map.get("newPath"));
        MapEditService.getInstance().renameEntry(oldName, newName);
    }

    /**
     * 创建一个空的业务视图配置文件
     *
     * @param req        HTTP请求
     * @param res        HTTP响应
     * @param name       文件或目录名
     * @return 是否创建了
     */
    @RequestMapping(value = "/layer", method = RequestMethod.POST)
    @ResponseBody
    public Response addLayerEntry(HttpServletRequest req, HttpServletResponse res, @RequestParam("name") String name) throws Exception {
        // Only the name parameter is used; the service result is returned unchanged in
        // Response.ok.
        return Response.ok(MapEditService.getInstance().addLayerEntry(name));
    }

    /**
     * 删除业务视图配置文件
     *
     * @param req  HTTP请求
     * @param res  HTTP响应
     * @param map  包含图层名称的Map
     * @throws Exception Exception
     */
    @RequestMapping(value = "/layer", method = RequestMethod.DELETE)
    @ResponseBody
    public void deleteLayerEntry(HttpServletRequest req, HttpServletResponse res, @RequestBody Map<String, Object> map) throws Exception {
        // Only the name key of the body is read, and any other keys are ignored.
        String name = GeneralUtils.objectToString(map.get("name"));
        MapEditService.getInstance().deleteLayerEntry(name);
    }

    /**
     * 修改业务视图配置文件名称
     *
     * @param req  HTTP请求
     * @param res  HTTP响应
     * @param map  包含新旧名称的Map
     */
    @RequestMapping(value = "/layer", method = RequestMethod.PUT)
    @ResponseBody
    public void renameLayerEntry(HttpServletRequest req, HttpServletResponse res, @RequestBody Map<String, Object> map) throws Exception {
        // Unlike the entry rename, this reads the oldName and newName keys, so clients send
        // different key names to the two PUT endpoints.
        String oldName = GeneralUtils.objectToString(map.get("oldName"));
        String newName = GeneralUtils.objectToString(map.get("newName"));
        MapEditService.getInstance().renameLayerEntry(oldName, newName);
    }

    /**
     * 保存gis图层
     *
     * @param req  HTTP请求
     * @param res  HTTP响应
     * @param name 图层名称
     * @param attr gis图层属性
     * @param url  gis图层地址
     * @return  是否成功
     */
    @RequestMapping(value = "/layer/GIS", method = RequestMethod.POST)
    @ResponseBody
    public Response saveLayerEntry(HttpServletRequest req, HttpServletResponse res, @RequestParam("name") String name, @RequestParam("attribution") String attr, @RequestParam("layerURL") String url) throws Exception {
        // The request parameters attribution and layerURL are bound to attr and url, and all three
        // values go to saveLayerEntry unchanged.
        return Response.ok(MapEditService.getInstance().saveLayerEntry(name, attr, url));
    }

    /**
     * 更新WMS地图图层配置
     *
     * @param req        HTTP请求
     * @param res        HTTP响应
     * @param layerUrl   url地址
     * @param capability 名称
     * @param oldLayers  已勾选图层
     * @return 更新结果
     */
    @RequestMapping(value = "/layer/WMS", method = RequestMethod.POST)
    @ResponseBody
    public Response updateWMSLayerEntry(HttpServletRequest req, HttpServletResponse res, @RequestParam("layerURL") String layerUrl, @RequestParam("name") String capability, @RequestParam("layers") String oldLayers) throws Exception {
        // The request parameter name is bound to capability and layers to oldLayers, so the wire
        // names a client sends differ from the Java names.
        return Response.ok(MapEditService.getInstance().updateWMSLayerEntry(layerUrl, capability, oldLayers));
    }

    /**
     * 根据地址解析出可用图层
     *
     * @param req HTTP请求
     * @param res HTTP响应
     * @return 可用图层
     * @throws Exception Exception
     */
    @RequestMapping(value = "/layer/WMSLayer", method = RequestMethod.POST)
    @ResponseBody
    public Response getWMSLayerEntry(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // layerURL is read from the raw request through NetworkHelper rather than through a
        // @RequestParam binding, so Spring applies no required-parameter check to it.
        String layerUrl = NetworkHelper.getHTTPRequestEncodeParameter(req, "layerURL", false);
        return Response.ok(MapEditService.getInstance().getWMSLayerEntry(layerUrl));
    }

    /**
     * 获取json数据
     *
     * @param req      HTTP请求
     * @param res      HTTP响应
     * @param nodePath 节点路径
     * @param version  视图版本
     * @return json数据
     */
    @RequestMapping(value = "/json", method = RequestMethod.GET)
    @ResponseBody
    public Response getJSON(HttpServletRequest req, HttpServletResponse res, @RequestParam("nodePath") String nodePath, @RequestParam("version")String version) throws Exception {
        // version here is a query parameter, whereas saveImage takes it as a path segment.
        return Response.ok(MapEditService.getInstance().getJSON(nodePath,version));
    }

    /**
     * 保存json数据到具体目录
     *
     * @param req      HTTP请求
     * @param res      HTTP响应
     * @param dirPath  文件或目录路径
     * @param jsonData Json数据
     * @return 是否保存成功
     */
    @RequestMapping(value = "/json", method = RequestMethod.POST)
    @ResponseBody
    public Response saveJSON(HttpServletRequest req, HttpServletResponse res, @RequestParam("dirPath") String dirPath, @RequestParam("jsonData") String jsonData) throws Exception {
        // The boolean result is stored under the key saved, so a successful save gives Response.ok
        // a map with saved set to true rather than a bare boolean.
        Map<String, Boolean> saveInfo = new HashMap<>();
        saveInfo.put("saved", MapEditService.getInstance().saveJSON(dirPath, jsonData));
        return Response.ok(saveInfo);
    }

    /**
     * 获取地图目录
     *
     * @param req  HTTP请求
     * @param res  HTTP响应
     * @return 目录信息
     * @throws Exception Exception
     */
    @RequestMapping(value = "/folder", method = RequestMethod.POST)
    @ResponseBody
    public Response getFolder(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Mapped to POST even though it only fetches the folder information; it reads no
        // parameters.
        return Response.ok(MapEditService.getInstance().getFolder());
    }

    /**
     * 导入excel数据
     *
     * @param req  HTTP请求
     * @param res  HTTP响应
     * @return 返回导入结果
     * @throws Exception Exception
     */
    @RequestMapping(value = "/excelData", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public Response importExcelData(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Spring binds nothing for this handler; the service receives the raw request and response
        // and produces the import result.
        return Response.ok(MapEditService.getInstance().importExcelData(req, res));
    }

    /**
     * 上传map编辑器编辑区域缩略图
     *
     * @param req  HTTP请求
     * @param res  HTTP响应
     * @param version 视图版本
     * @return 是否成功
     */
    @RequestMapping(value = "/image/{version}", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public Response saveImage(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) {
        // This is the only handler here that catches its own failures, which is why it declares no
        // throws clause.
        try {
            return Response.ok(MapEditService.getInstance().saveImage(req, res, version));
        } catch (Exception e) {
            // Every exception is logged with its stack trace and then reported to the client with
            // the same invalid-file message, whatever its cause.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // HttpStatus.BAD_REQUEST.value() is 400, so the error code sent is the string "400";
            // this code does not set the status on res.
            String errorCode = String.valueOf(HttpStatus.BAD_REQUEST.value());
            // The message is looked up by its key through the locale provider and sent as the
            // Response error text.
            String errorMsg = InterProviderFactory.getProvider().getLocText("Dec-Invalid_file_Error");
            return Response.error(errorCode,errorMsg);
        }
    }
}
