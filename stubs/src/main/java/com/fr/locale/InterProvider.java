// Stand-in for the product's core class com.fr.locale.InterProvider: texts by key for one scope.
package com.fr.locale;

import com.fr.module.ModuleContext;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts by key for one scope. The bundles are the LocaleMarkers of that scope added under
 * InterMutableKey.Path by the running modules, read as properties resources through
 * java.util.ResourceBundle (locale fallback as usual). A key found in no bundle answers the
 * key itself, followed by its arguments. Arguments replace "{0}", "{1}", ... and, in order, "{}".
 */
public class InterProvider {

    private final LocaleScope scope;

    InterProvider(LocaleScope scope) {
        this.scope = scope;
    }

    /**
     * The text in the JVM's default locale.
     */
    public String getLocText(String key, String... args) {
        return getLocText(Locale.getDefault(), key, args);
    }

    /**
     * The texts of several parts (in the JVM's default locale) made into one: a part in
     * brackets such as "[title]" stands for itself, any other part is a key. When the first
     * text has "{}" placeholders, the following texts fill them in order; otherwise (and for
     * texts left over) the texts are joined.
     */
    public String getLocText(String[] keys) {
        if (keys == null || keys.length == 0) {
            return "";
        }
        String[] texts = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            String part = keys[i];
            if (part != null && part.length() >= 2 && part.startsWith("[") && part.endsWith("]")) {
                texts[i] = part.substring(1, part.length() - 1);
            } else {
                texts[i] = part == null ? "" : getLocText(part);
            }
        }
        StringBuilder sb = new StringBuilder();
        String first = texts[0];
        int next = 1;
        int start = 0;
        int pos = first.indexOf("{}");
        while (pos >= 0 && next < texts.length) {
            sb.append(first, start, pos).append(texts[next++]);
            start = pos + 2;
            pos = first.indexOf("{}", start);
        }
        sb.append(first.substring(start));
        while (next < texts.length) {
            sb.append(texts[next++]);
        }
        return sb.toString();
    }

    public String getLocText(String key, Locale locale) {
        return getLocText(locale, key);
    }

    public String getLocText(Locale locale, String key, String... args) {
        if (key == null) {
            return null;
        }
        Locale useLocale = locale == null ? Locale.getDefault() : locale;
        for (ResourceBundle bundle : bundles(useLocale)) {
            if (bundle.containsKey(key)) {
                return format(bundle.getString(key), args);
            }
        }
        return args == null || args.length == 0 ? key : key + " " + String.join(" ", args);
    }

    /**
     * All keys and texts of this scope's bundles for the locale; earlier bundles win.
     */
    public Map<String, String> getEntireKV(Locale locale) {
        Locale useLocale = locale == null ? Locale.getDefault() : locale;
        Map<String, String> result = new HashMap<String, String>();
        List<ResourceBundle> list = bundles(useLocale);
        for (int i = list.size() - 1; i >= 0; i--) {
            ResourceBundle bundle = list.get(i);
            Enumeration<String> keys = bundle.getKeys();
            while (keys.hasMoreElements()) {
                String k = keys.nextElement();
                result.put(k, bundle.getString(k));
            }
        }
        return result;
    }

    private List<ResourceBundle> bundles(Locale locale) {
        List<ResourceBundle> list = new ArrayList<ResourceBundle>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = InterProvider.class.getClassLoader();
        }
        for (LocaleMarker marker : ModuleContext.collectMutable(InterMutableKey.Path)) {
            if (marker.getScope() != scope || marker.getPath() == null) {
                continue;
            }
            try {
                list.add(ResourceBundle.getBundle(marker.getPath().replace('/', '.'), locale, loader));
            } catch (MissingResourceException e) {
                // no such bundle on the class path: its keys answer themselves
            }
        }
        return list;
    }

    private static String format(String text, String[] args) {
        if (args == null || args.length == 0 || text == null) {
            return text;
        }
        String result = text;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return StringUtils.messageFormat(result, (Object[]) args);
    }
}
