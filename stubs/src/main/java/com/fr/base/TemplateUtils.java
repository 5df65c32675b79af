// Stand-in for the product's core class com.fr.base.TemplateUtils: fills ${name} placeholders in texts and template resources.
package com.fr.base;

import com.fr.general.IOUtils;
import com.fr.state.SateVariableManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills ${name} placeholders: a name is looked up first in the given values, then among the
 * application's state values (com.fr.state.SateVariableManager, e.g. fineServletURL). A
 * placeholder whose name is in neither stays as it is (so script template literals survive);
 * a name given with a null value becomes empty text.
 */
public class TemplateUtils {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([A-Za-z_][A-Za-z0-9_.\\-]*)\\}");

    private TemplateUtils() {
    }

    /**
     * The text with the state values filled in.
     */
    public static String render(String text) {
        return renderParameter4Tpl(text, null);
    }

    /**
     * The text with the given values (and state values) filled in.
     */
    public static String renderParameter4Tpl(String text, Map<String, ?> values) {
        if (text == null || text.indexOf("${") < 0) {
            return text;
        }
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer sb = new StringBuffer(text.length());
        while (m.find()) {
            String name = m.group(1);
            String replacement;
            if (values != null && values.containsKey(name)) {
                Object value = values.get(name);
                replacement = value == null ? "" : value.toString();
            } else {
                Object state = SateVariableManager.get(name);
                replacement = state == null ? m.group(0) : state.toString();
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Reads the class-path template (a path such as "/com/fr/.../x.tpl") as UTF-8 and fills in
     * the values.
     */
    public static String renderTemplate(String resourcePath, Map<String, ?> values) throws IOException {
        String text = IOUtils.readResourceAsString(resourcePath);
        if (text == null) {
            throw new IOException("Template not found: " + resourcePath);
        }
        return renderParameter4Tpl(text, values);
    }

    /**
     * Reads the template from the stream in the charset, fills in the values and writes the
     * result to the writer (the stream is closed, the writer is not).
     */
    public static void dealWithTemplate(InputStream in, String charset, Writer writer, Map<String, ?> values) throws IOException {
        String text = IOUtils.inputStream2String(in, charset);
        if (text != null) {
            writer.write(renderParameter4Tpl(text, values));
        }
    }
}
