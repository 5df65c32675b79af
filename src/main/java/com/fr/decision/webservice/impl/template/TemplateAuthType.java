/*
 * Base for the template auth modes, each identified by an integer code through IntegerType.
 * Subclasses register their singleton with registerTemplateAuthType, and parse maps a stored code
 * back to the registered instance. Callers share one static registry. After reset clears it, parse
 * returns the password mode for every code until the types are registered again.
 */
package com.fr.decision.webservice.impl.template;

import com.fr.decision.config.TemplateAuthConfig;
import com.fr.decision.webservice.interceptor.handler.HyperlinkValidAttr;
import com.fr.decision.webservice.v10.template.TempAuthValidatorStatus;
import com.fr.log.FineLoggerFactory;
import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.db.constant.IntegerType;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class TemplateAuthType implements IntegerType {

    /**
     * Registry from getTypeValue codes to their singleton instances.
     */
    private static Map<Integer, TemplateAuthType> typeMap = ActivatorToolBox.sandbox(new HashMap<>());

    protected abstract int getTypeValue();

    public abstract void setAuthTypeConfig(String digitalAuthKey);

    public abstract TempAuthValidatorStatus templateAuth(TempAuthValidatorStatus tempAuthValidatorStatus, HttpServletRequest req, String templateId) throws Exception;

    public abstract boolean hyperlinkTokenValid(HyperlinkValidAttr hyperlinkValidAttr) throws Exception;

    @Override
    public int toInteger() {
        return getTypeValue();
    }

    public static TemplateAuthType parse(int type) {
        TemplateAuthType templateAuthValidator = typeMap.get(type);
        // An unregistered code, e.g. 2 before the digital-sign type is registered, resolves to the
        // password mode instead of null.
        return templateAuthValidator != null ? templateAuthValidator : PasswordTemplateAuthType.TYPE;
    }

    public static void registerTemplateAuthType(TemplateAuthType type) {
        if (type == null) {
            FineLoggerFactory.getLogger().error("cannot register because TemplateAuthType is null.");
        } else {
            int typeValue = type.getTypeValue();
            // The first registration for a code wins. A later type with the same code is logged as
            // an error and dropped, and a null type is only logged.
            if (!typeMap.containsKey(typeValue)) {
                typeMap.put(typeValue, type);
            } else {
                FineLoggerFactory.getLogger().error("already exist the registering TemplateAuthType.");
            }
        }
    }

    public static boolean needTemplateRoleAuth() {
        // Role auth is needed only when template auth is switched on and the configured mode code
        // equals the role type's code, 1.
        return TemplateAuthConfig.getInstance().getTempAuthOpen() &&
                TemplateAuthConfig.getInstance().getTempAuthType() == RolePrivilegeTemplateAuthType.TYPE.toInteger();
    }

    public static void reset() {
        // Empties the registry, so every code falls back to the password mode until the types are
        // registered again.
        typeMap.clear();
    }
}
