package com.fr.decision.webservice.v10.entry.preview;

import com.fr.base.TemplateUtils;
import com.fr.decision.authority.data.Authority;
import com.fr.stable.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 目录节点的访问（预览）方式，不同类型（expandType）的节点打开方式不同：
 * 模板节点转到模板的查看地址，链接节点转到链接地址，其余节点不能直接访问
 */
public abstract class BaseEntryPreview {

    private static final int TEMPLATE_TYPE = 4;
    private static final int LINK_TYPE = 5;

    private static final BaseEntryPreview TEMPLATE = new BaseEntryPreview() {
        @Override
        public void entryPreview(Authority entry, HttpServletRequest req, HttpServletResponse res) throws Exception {
            String path = entry.getPath();
            if (StringUtils.isEmpty(path)) {
                throw new IllegalArgumentException("template path of entry " + entry.getId() + " is empty");
            }
            String viewer = path.toLowerCase(Locale.ENGLISH).endsWith(".frm") ? "/view/form" : "/view/report";
            res.sendRedirect(TemplateUtils.render("${fineServletURL}") + viewer + "?viewlet=" + URLEncoder.encode(path, "UTF-8"));
        }
    };

    private static final BaseEntryPreview LINK = new BaseEntryPreview() {
        @Override
        public void entryPreview(Authority entry, HttpServletRequest req, HttpServletResponse res) throws Exception {
            String path = entry.getPath();
            if (StringUtils.isEmpty(path)) {
                throw new IllegalArgumentException("link of entry " + entry.getId() + " is empty");
            }
            res.sendRedirect(path);
        }
    };

    private static final BaseEntryPreview UNSUPPORTED = new BaseEntryPreview() {
        @Override
        public void entryPreview(Authority entry, HttpServletRequest req, HttpServletResponse res) throws Exception {
            throw new UnsupportedOperationException("entry " + entry.getId() + " of type " + entry.getExpandType() + " can not be previewed");
        }
    };

    /**
     * 打开节点
     *
     * @param entry 节点
     */
    public abstract void entryPreview(Authority entry, HttpServletRequest req, HttpServletResponse res) throws Exception;

    /**
     * @param expandType 节点类型
     * @return 该类型节点的打开方式
     */
    public static BaseEntryPreview fromInteger(int expandType) {
        if (expandType == TEMPLATE_TYPE) {
            return TEMPLATE;
        }
        if (expandType == LINK_TYPE) {
            return LINK;
        }
        return UNSUPPORTED;
    }
}
