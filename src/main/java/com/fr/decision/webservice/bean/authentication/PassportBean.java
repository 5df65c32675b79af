/*
 * Common base for authentication passport beans. It is serialized with the concrete class name
 * under "@class" so that JSON reads back into the right subclass. Subclasses convert between
 * themselves and a Passport in both directions.
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.authorize.Passport;
import com.fr.decision.webservice.bean.BaseBean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "@class")
public abstract class PassportBean<T extends Passport> extends BaseBean {

    private static final long serialVersionUID = 3002910431724542517L;

    private String type;

    /**
     * Defaults to 0; LdapAuthenticBean passes it to OperationType.fromInteger to pick the stored
     * passport.
     */
    private int creationType = 0;

    /**
     * getType always reports markType(), and setType likewise stores markType() whatever value it
     * is given.
     */
    public String getType() {
        return this.markType();
    }

    public void setType(String type) {
        this.type = this.markType();
    }

    public int getCreationType() {
        return creationType;
    }

    public void setCreationType(int creationType) {
        this.creationType = creationType;
    }

    public abstract String markType();

    public abstract PassportBean<T> createPassportBean(T t);

    public abstract Passport createPassport();
}
