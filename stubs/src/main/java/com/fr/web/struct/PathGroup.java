// Stand-in for the product's core class com.fr.web.struct.PathGroup: the scripts and styles of a page, in loading order.
package com.fr.web.struct;

import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PathGroup {

    private final Set<ScriptPath> scripts = new LinkedHashSet<ScriptPath>();

    private final Set<StylePath> styles = new LinkedHashSet<StylePath>();

    void add(ScriptPath script) {
        if (script != null && !script.isEmpty()) {
            scripts.add(script);
        }
    }

    void add(StylePath style) {
        if (style != null && !style.isEmpty()) {
            styles.add(style);
        }
    }

    List<ScriptPath> getScripts() {
        return Collections.unmodifiableList(new ArrayList<ScriptPath>(scripts));
    }

    List<StylePath> getStyles() {
        return Collections.unmodifiableList(new ArrayList<StylePath>(styles));
    }

    /**
     * @return a group of the style sheets only
     */
    public PathGroup toStylePathGroup() {
        PathGroup group = new PathGroup();
        group.styles.addAll(styles);
        return group;
    }

    /**
     * @return a group of the scripts only
     */
    public PathGroup toScriptPathGroup() {
        PathGroup group = new PathGroup();
        group.scripts.addAll(scripts);
        return group;
    }
}
