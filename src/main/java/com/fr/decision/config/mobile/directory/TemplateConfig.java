/*
 * Holds one template entry's settings (an enabled flag, a name, a path and a position), each in
 * its own Conf holder made by Holders.simple and read or written through plain getters and setters
 * that delegate to that holder. Defaults are disabled, an empty name and path, and position "top".
 */
package com.fr.decision.config.mobile.directory;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;

/**
 * 模板配置
 */
public class TemplateConfig extends UniqueKey {

    private static final long serialVersionUID = -2758596946300532573L;

    /**
     * Initial value for the position holder when nothing has been set.
     */
    private static final String DEFAULT_POSITION = "top";

    private Conf<Boolean> enabled = Holders.simple(false);
    private Conf<String> name = Holders.simple("");
    private Conf<String> path = Holders.simple("");
    private Conf<String> position = Holders.simple(DEFAULT_POSITION);

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    public boolean isEnabled() {
        return this.enabled.get();
    }

    public void setName(String name) {
        this.name.set(name);
    }

    public String getName() {
        return this.name.get();
    }

    public void setPath(String path) {
        this.path.set(path);
    }

    public String getPath() {
        return this.path.get();
    }

    public void setPosition(String position) {
        this.position.set(position);
    }

    public String getPosition() {
        return this.position.get();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone() copies only the field references, so each holder is cloned and reassigned
        // here. Without this the copy and the original would read and write the same Conf objects.
        TemplateConfig cloned = (TemplateConfig) super.clone();
        cloned.enabled = (Conf<Boolean>) this.enabled.clone();
        cloned.name = (Conf<String>) this.name.clone();
        cloned.path = (Conf<String>) this.path.clone();
        cloned.position = (Conf<String>) this.position.clone();
        return cloned;
    }
}
