/*
 * Carries LDAP authentication settings between the web layer and LdapPassport in both directions.
 * createPassportBean copies a stored passport into this bean and masks a non-empty system
 * password. createPassport builds a new passport from the submitted values, either reusing the
 * stored password or decrypting the submitted one with TransmissionTool. The inherited
 * creationType decides which stored passport supplies a reused password.
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authorize.Passport;
import com.fr.decision.authorize.impl.LdapPassport;
import com.fr.decision.config.FSConfig;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.webservice.exception.config.LdapSystemPwdDecryptException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;

/**
 * Registers this class as the JSON subtype named LdapAuthenticBean.
 */
@JsonSubTypes.Type(value = LdapAuthenticBean.class, name = "LdapAuthenticBean")
public class LdapAuthenticBean extends PassportBean<LdapPassport> {

    private static final long serialVersionUID = 3994305069090083344L;
    /**
     * Returned by markType and therefore by getType.
     */
    public static final String LDAP_TYPE = "ldap";

    private String url;
    private String searchBase;
    private boolean retrieveLocAsBaseDN;
    private String authentication;
    private String contextFactory;
    private String referral;
    private String principalSuffix;
    private String systemName;
    /**
     * createPassportBean sets this field only when the stored password is non-empty; otherwise any
     * earlier value is left unchanged.
     */
    private String systemPassword;

    public LdapAuthenticBean() {
    }


    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getContextFactory() {
        return contextFactory;
    }

    public void setContextFactory(String contextFactory) {
        this.contextFactory = contextFactory;
    }

    public String getPrincipalSuffix() {
        return principalSuffix;
    }

    public void setPrincipalSuffix(String principalSuffix) {
        this.principalSuffix = principalSuffix;
    }

    public String getReferral() {
        return referral;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public String getSearchBase() {
        return searchBase;
    }

    public void setSearchBase(String searchBase) {
        this.searchBase = searchBase;
    }

    public String getSystemPassword() {
        return systemPassword;
    }

    public void setSystemPassword(String systemPassword) {
        this.systemPassword = systemPassword;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public boolean isRetrieveLocAsBaseDN() {
        return retrieveLocAsBaseDN;
    }

    public void setRetrieveLocAsBaseDN(boolean retrieveLocAsBaseDN) {
        this.retrieveLocAsBaseDN = retrieveLocAsBaseDN;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String markType() {
        return LDAP_TYPE;
    }

    @Override
    public PassportBean<LdapPassport> createPassportBean(LdapPassport passport) {
        this.setUrl(passport.getLdapUrl());
        this.setSearchBase(passport.getLdapSearchBase());
        this.setRetrieveLocAsBaseDN(passport.isRetrieveLocAsBaseDN());
        this.setAuthentication(passport.getAuthentication());
        this.setContextFactory(passport.getContextFactory());
        this.setReferral(passport.getReferral());
        this.setPrincipalSuffix(passport.getPrincipalSuffix());
        this.setSystemName(passport.getLdapSystemName());
        if (StringUtils.isNotEmpty(passport.getLdapSystemPassword())) {
            this.setSystemPassword("********");
        }
        return this;
    }

    @Override
    public Passport createPassport() {
        LdapPassport passport = new LdapPassport();
        passport.setLdapUrl(this.getUrl());
        passport.setLdapSearchBase(this.getSearchBase());
        passport.setRetrieveLocAsBaseDN(this.isRetrieveLocAsBaseDN());
        passport.setAuthentication(this.getAuthentication());
        passport.setContextFactory(this.getContextFactory());
        passport.setReferral(this.getReferral());
        passport.setPrincipalSuffix(this.getPrincipalSuffix());
        passport.setLdapSystemName(this.getSystemName());
        if (WebServiceUtils.isDefaultPassword(this.systemPassword)) {
            // The stored passport for this creation type must be an LdapPassport, or the cast
            // throws ClassCastException.
            String oldPassword = ((LdapPassport)FSConfig.getInstance().getPassport(OperationType.fromInteger(this.getCreationType()))).getLdapSystemPassword();
            passport.setLdapSystemPassword(oldPassword);
        } else {
            String password = TransmissionTool.decrypt(this.systemPassword);
            // A decryption that yields null or empty text counts as failure, so this branch cannot
            // save an empty system password.
            if (StringUtils.isEmpty(password)) {
                throw new LdapSystemPwdDecryptException();
            }
            passport.setLdapSystemPassword(password);
        }
        return passport;
    }
}
