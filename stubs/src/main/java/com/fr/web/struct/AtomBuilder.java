// Stand-in for the product's core class com.fr.web.struct.AtomBuilder: assembles the scripts and styles of a page and writes their HTML tags.
package com.fr.web.struct;

import com.fr.base.TemplateUtils;
import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Walks a page unit: first the units it refers to (each once, depth first), then its own script and style,
 * then its children; and writes the tags that load the result through the platform's file service.
 */
public class AtomBuilder {

    private AtomBuilder() {
    }

    public static AtomBuilder create() {
        return new AtomBuilder();
    }

    public PathGroup buildAssembleFilePath(RequestClient client, Atom atom) {
        PathGroup group = new PathGroup();
        collect(client, atom, group, new IdentityHashMap<Atom, Boolean>());
        return group;
    }

    private void collect(RequestClient client, Atom atom, PathGroup group, Map<Atom, Boolean> seen) {
        if (atom == null || seen.put(atom, Boolean.TRUE) != null) {
            return;
        }
        Atom[] refer = atom.refer();
        if (refer != null) {
            for (Atom item : refer) {
                collect(client, item, group, seen);
            }
        }
        group.add(atom.style(client));
        group.add(atom.script(client));
        Atom[] children = atom.children();
        if (children != null) {
            for (Atom item : children) {
                collect(client, item, group, seen);
            }
        }
    }

    /**
     * @return a link tag per style sheet and a script tag per script, one per line
     */
    public String toHtmlTag(PathGroup group) {
        String servletUrl = TemplateUtils.render("${fineServletURL}");
        StringBuilder html = new StringBuilder();
        for (StylePath style : group.getStyles()) {
            html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(escape(style.toUrl(servletUrl))).append("\"/>\n");
        }
        for (ScriptPath script : group.getScripts()) {
            html.append("<script type=\"text/javascript\" src=\"").append(escape(script.toUrl(servletUrl))).append("\"></script>\n");
        }
        return html.toString();
    }

    private static String escape(String url) {
        return url.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
