/*
 * Serves files under /file by path, without requiring login. A plain type streams a web resource
 * as UTF-8 text, optionally rendered as a template, and then passes it through the first accepting
 * content modificator. A class type loads the named class and, if it implements TextGenerator,
 * writes its generated text with that generator's MIME type. Output goes through a gzip wrapper
 * when one is returned, and any exception ends the request silently with whatever was already
 * written.
 */
package com.fr.web.controller.common;

import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.gen.TextGenerator;
import com.fr.general.IOUtils;
import com.fr.invoke.ClassFactory;
import com.fr.invoke.Reflect;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.ResourceType;
import com.fr.web.cache.ResourceCache;
import com.fr.web.controller.plugin.PluginFileContentModificator;
import com.fr.web.core.gzip.GZIPResponseWrapper;
import com.fr.web.struct.category.FileType;
import com.fr.web.struct.category.ParserType;
import com.fr.web.utils.WebUtils;

import java.io.InputStream;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller("fileRequestService")
@RequestMapping("/file")
@LoginStatusChecker(required = false)
public class FileRequestService {

    /**
     * Checked in order by dealWithFileContentModificator; only the first that accepts a request
     * modifies the content.
     */
    private static final FileContentModificator[] fileContentModificators = new FileContentModificator[]{
            new PluginFileContentModificator()
    };


    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    @ResourceCache
    public void getFile(HttpServletRequest req, HttpServletResponse res, @RequestParam("path") String path,
                        @RequestParam(value = "type", required = false) String type,
                        @RequestParam(value = "parser", required = false) String parser) throws Exception {
        //文件路径，文件类型和parser中禁止出现SQL注入语句的非法字符
        if (WebServiceUtils.containSQLChars(path) || WebServiceUtils.containSQLChars(type) || WebServiceUtils.containSQLChars(parser)) {
            throw new SpecialCharProhibitException();
        }
        GZIPResponseWrapper wrapper = WebServiceUtils.getGZIPResponseWrapper(req, res);
        // From here on, res may be the gzip wrapper, which the finally block finishes on every
        // path, including the silent error return.
        res = (wrapper != null) ? wrapper : res;
        try {
            // type and parser may be null; any parsed type other than PLAIN or CLASS writes
            // nothing.
            FileType fileType = FileType.parse(type);
            if (fileType == FileType.PLAIN) {
                ResourceType resourceType = WebUtils.setResourceContentType(path, res);
                // Only paths classified as FILE are read as text here; other resource types get no
                // body.
                if (resourceType == ResourceType.FILE) {
                    InputStream in = ResourceUtils.readResourceByWeb(path);
                    if (in != null) {
                        ParserType parserType = ParserType.parse(parser);
                        PrintWriter writer = WebUtils.createPrintWriter(res);
                        String content;
                        // DYNAMIC renders the text through the template engine before
                        // modification; any other parser writes the text as read.
                        if (parserType == ParserType.DYNAMIC) {
                            content = TemplateUtils.render(IOUtils.inputStream2String(in, "UTF-8"));
                        } else {
                            content = IOUtils.inputStream2String(in, "UTF-8");
                        }
                        writer.write(dealWithFileContentModificator(content, req, path));
                        writer.flush();
                        writer.close();
                    }
                }
            } else if (fileType == FileType.CLASS) {
                String charset = ServerConfig.getInstance().getServerCharset();
                Class<?> generatorClass = ClassFactory.getInstance().classForName(path);
                //只实例化 TextGenerator 的实现类
                if (!TextGenerator.class.isAssignableFrom(generatorClass)) {
                    return;
                }
                // The generator is created by reflection, so it needs a constructor that
                // Reflect.create can call with no arguments.
                TextGenerator generator = Reflect.on(generatorClass).create().get();
                // With mimeType text/css and server charset UTF-8, the header becomes
                // text/css;charset=UTF-8.
                res.setContentType(generator.mimeType() + ";charset=" + charset);
                String text = generator.text(req, res);
                PrintWriter writer = WebUtils.createPrintWriter(res);
                writer.write(text);
                writer.flush();
                writer.close();
            }
        } catch (Exception e) {
            //出错时静默返回
            return;
        } finally {
            if (wrapper != null) {
                wrapper.finishResponse();
            }
        }
    }

    /**
     * Returns the first accepting modificator's output, or the content unchanged when none
     * accepts.
     */
    private String dealWithFileContentModificator(String content, HttpServletRequest req, String path) {
        for (FileContentModificator modificator : fileContentModificators) {
            if (modificator.accept(req, path)) {
                return modificator.modify(content, req, path);
            }
        }
        return content;
    }
}
