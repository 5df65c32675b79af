/*
 * Keeps the LDAP connection settings, each in a Conf holder: url, search base, authentication mode
 * (simple by default), JNDI context factory, referral handling (follow by default), principal
 * suffix, system account and pool size. The system password is encrypted by its setter and
 * decrypted by its getter. checkTicket rejects an empty password, appends the suffix to the
 * username, and passes the name, the password and this object to LdapService, whose boolean is the
 * result. Equality compares the settings through their getters.
 */
package com.fr.decision.authorize.impl;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.privilege.auth.LdapService;
import com.fr.general.ComparatorUtils;
import com.fr.security.SecurityToolbox;
import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;

/**
 * 通过LDAP认证实现验证用户身份
 */
public class LdapPassport extends AbstractPassport {

    private final static String AUTH_SIMPLE = "simple";
    private final static String REFERRAL_FOLLOW = "follow";
    /**
     * JDK class name of the JNDI LDAP context factory, used unless setContextFactory replaces it.
     */
    private final static String SUN_DEFAULT_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
    /**
     * Initial value of ldapMaxPoolSize.
     */
    private final static int MAX_POOL_SIZE = 0;

    private Conf<String> ldapUrl = Holders.simple("");
    private Conf<String> ldapSearchBase = Holders.simple("");
    /**
     * Defaults to true.
     */
    private Conf<Boolean> retrieveLocAsBaseDN = Holders.simple(true);
    private Conf<String> authentication = Holders.simple(AUTH_SIMPLE);
    private Conf<String> contextFactory = Holders.simple(SUN_DEFAULT_CONTEXT_FACTORY);
    private Conf<String> referral = Holders.simple(REFERRAL_FOLLOW);
    private Conf<String> principalSuffix = Holders.simple("");
    private Conf<String> ldapSystemName = Holders.simple("");
    /**
     * Holds the encrypted form written by setLdapSystemPassword, never the plain password.
     */
    private Conf<String> ldapSystemPassword = Holders.simple("");
    private Conf<Integer> ldapMaxPoolSize = Holders.simple(MAX_POOL_SIZE);

    /**
     * 获得连接池的最大连接数
     *
     * @return 连接池的最大连接数
     */
    public int getLdapMaxPoolSize() {
        return ldapMaxPoolSize.get();
    }

    /**
     * 设置连接池的最大连接数
     *
     * @param ldapMaxPoolSize 连接池的最大连接数
     */
    public void setLdapMaxPoolSize(int ldapMaxPoolSize) {
        this.ldapMaxPoolSize.set(ldapMaxPoolSize);
    }

    public String getLdapUrl() {
        return ldapUrl.get();
    }

    public void setLdapUrl(String ldapUrl) {
        this.ldapUrl.set(ldapUrl);
    }

    public String getLdapSearchBase() {
        return ldapSearchBase.get();
    }

    public void setLdapSearchBase(String ldapSearchBase) {
        this.ldapSearchBase.set(ldapSearchBase);
    }

    public String getAuthentication() {
        return authentication.get();
    }

    public void setAuthentication(String authentication) {
        this.authentication.set(authentication);
    }

    public String getContextFactory() {
        return contextFactory.get();
    }

    public void setContextFactory(String contextFactory) {
        this.contextFactory.set(contextFactory);
    }

    public String getReferral() {
        return referral.get();
    }

    public void setReferral(String referral) {
        this.referral.set(referral);
    }


    public String getPrincipalSuffix() {
        return principalSuffix.get();
    }

    public void setPrincipalSuffix(String principalSuffix) {
        this.principalSuffix.set(principalSuffix);
    }

    public String getLdapSystemName() {
        return ldapSystemName.get();
    }

    public void setLdapSystemName(String ldapSystemName) {
        this.ldapSystemName.set(ldapSystemName);
    }

    public String getLdapSystemPassword() {
        // An empty stored value gives null instead of being passed to decrypt, so callers must
        // handle null when no password is set.
        return StringUtils.isEmpty(ldapSystemPassword.get()) ? null : SecurityToolbox.decrypt(ldapSystemPassword.get());
    }

    public void setLdapSystemPassword(String ldapSystemPassword) {
        // Every value passed in is encrypted before it is stored; getLdapSystemPassword reverses
        // this.
        this.ldapSystemPassword.set(SecurityToolbox.encrypt(ldapSystemPassword));
    }

    public boolean isRetrieveLocAsBaseDN() {
        return retrieveLocAsBaseDN.get();
    }

    public void setRetrieveLocAsBaseDN(boolean retrieveLocAsBaseDN) {
        this.retrieveLocAsBaseDN.set(retrieveLocAsBaseDN);
    }

    @Override
    public boolean checkTicket(String username, String inputPassword, String savedPassword, String hashPassword) {
        // Rejects without contacting LDAP, so an empty password can never succeed even if the
        // directory would allow an unauthenticated bind.
        if (StringUtils.isEmpty(inputPassword)) {
            //空密码直接视为验证失败
            return false;
        }
        //验证前在用户名后追加 principalSuffix
        if (StringUtils.isNotEmpty(principalSuffix.get())) {
            // Changes only the local copy. For example, "user1" with suffix "@dom" is sent as
            // "user1@dom".
            username += principalSuffix.get();
        }
        // Passing this lets LdapService read the url, search base, system account and other
        // settings from this object.
        return LdapService.getInstance().connect(username, inputPassword, this);
    }

    public String markType() {
        return "ldap";
    }

    public Object clone() throws CloneNotSupportedException {
        // Returns the copy made by the parent clone without copying any Conf holder here.
        LdapPassport clone = (LdapPassport) super.clone();
        return clone;
    }

    public int hashCode() {
        // Uses the stored, encrypted password value and does not include principalSuffix.
        return AssistUtils.hashCode(ldapUrl.get(),
                ldapSearchBase.get(), ldapSystemName.get(),
                ldapSystemPassword.get(), referral.get(), retrieveLocAsBaseDN.get(),
                authentication.get(), contextFactory.get(), ldapMaxPoolSize.get());
    }


    public boolean equals(Object obj) {
        if (!(obj instanceof LdapPassport)) {
            return false;
        }
        LdapPassport ldapAttr = (LdapPassport) obj;
        // Goes through the getters, so the system passwords are compared after decryption.
        return ComparatorUtils.equals(ldapAttr.getPrincipalSuffix(), getPrincipalSuffix())
                && ComparatorUtils.equals(ldapAttr.getReferral(), getReferral())
                && ComparatorUtils.equals(ldapAttr.getLdapUrl(), getLdapUrl())
                && ComparatorUtils.equals(ldapAttr.getContextFactory(), getContextFactory())
                && ComparatorUtils.equals(ldapAttr.getAuthentication(), getAuthentication())
                && ComparatorUtils.equals(ldapAttr.getLdapSystemName(), getLdapSystemName())
                && ComparatorUtils.equals(ldapAttr.getLdapSearchBase(), getLdapSearchBase())
                && ComparatorUtils.equals(ldapAttr.getLdapSystemPassword(), getLdapSystemPassword())
                && ComparatorUtils.equals(ldapAttr.isRetrieveLocAsBaseDN(), isRetrieveLocAsBaseDN())
                && ComparatorUtils.equals(ldapAttr.getLdapMaxPoolSize(), getLdapMaxPoolSize());
    }
}
