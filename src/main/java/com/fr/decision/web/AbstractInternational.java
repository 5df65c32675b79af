/*
 * Serves a generated script, which the subclass names through className(), as a class-type
 * resource with no stylesheet.
 */
package com.fr.decision.web;

import com.fr.security.WebSecurityConfig;
import com.fr.web.struct.Component;
import com.fr.web.struct.category.FileType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public abstract class AbstractInternational extends Component {

    private static final String PARAM_TIME = "time";

    @Override
    public ScriptPath script() {
        String className = className();
        WebSecurityConfig config = WebSecurityConfig.getInstance();
        // When both security settings are on, a time parameter makes each URL unique so a cached
        // copy is not reused. For example, className a.B at millis 12345 becomes a.B&time=12345.
        if (config.isHttpHeadersEnabled() && config.isCacheControlEnabled()) {
            className = String.format(className + "&%s=%d", PARAM_TIME, System.currentTimeMillis());
        }
        return ScriptPath.build(className, FileType.CLASS);
    }

    @Override
    public StylePath style() {
        return StylePath.EMPTY;
    }

    public abstract String className();
}
