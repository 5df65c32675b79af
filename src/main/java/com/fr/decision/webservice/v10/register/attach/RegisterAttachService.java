package com.fr.decision.webservice.v10.register.attach;

import com.fr.decision.webservice.v10.attach.AttachmentService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 上传注册文件：先作为附件上传，返回附件id，再由注册接口用该id完成注册
 */
public class RegisterAttachService {

    private static final RegisterAttachService INSTANCE = new RegisterAttachService();

    private RegisterAttachService() {
    }

    public static RegisterAttachService getInstance() {
        return INSTANCE;
    }

    /**
     * 上传产品注册文件
     */
    public void uploadLic(HttpServletRequest req, HttpServletResponse res, int width, int height, String fileName) throws Exception {
        AttachmentService.getInstance().uploadAttach(req, res, width, height, fileName);
    }

    /**
     * 上传插件注册文件
     */
    public void uploadPluginLic(HttpServletRequest req, HttpServletResponse res, int width, int height, String fileName) throws Exception {
        AttachmentService.getInstance().uploadAttach(req, res, width, height, fileName);
    }
}
