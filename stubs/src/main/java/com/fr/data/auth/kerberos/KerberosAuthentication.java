// Stand-in for the product's core class com.fr.data.auth.kerberos.KerberosAuthentication: Kerberos login of a data connection with a keytab.
package com.fr.data.auth.kerberos;

import com.fr.data.auth.Authentication;
import com.fr.data.auth.AuthenticationType;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;

/**
 * Kerberos authentication of a data connection (Hive, Impala, ...): the connection is opened as the principal,
 * logged in with its keytab file through the JDK's Krb5LoginModule (krb5.conf as the JVM finds it).
 */
public class KerberosAuthentication extends Authentication {

    private static final long serialVersionUID = 1L;

    private String principal;
    private String keyPath;

    public KerberosAuthentication() {
    }

    public KerberosAuthentication(String principal, String keyPath) {
        this.principal = principal;
        this.keyPath = keyPath;
    }

    @Override
    public AuthenticationType type() {
        return AuthenticationType.KERBEROS;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getKeyPath() {
        return keyPath;
    }

    /**
     * Logs in as the principal and runs the action as it.
     */
    public <T> T doAs(PrivilegedExceptionAction<T> action) throws Exception {
        final Map<String, String> options = new HashMap<String, String>();
        options.put("useKeyTab", "true");
        options.put("keyTab", keyPath);
        options.put("principal", principal);
        options.put("storeKey", "true");
        options.put("doNotPrompt", "true");
        options.put("refreshKrb5Config", "true");
        Configuration configuration = new Configuration() {
            @Override
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return new AppConfigurationEntry[]{new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
                        AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options)};
            }
        };
        Subject subject = new Subject();
        LoginContext login;
        try {
            login = new LoginContext("FineDataConnection", subject, null, configuration);
            login.login();
        } catch (LoginException e) {
            throw new Exception("Kerberos login of " + principal + " with " + keyPath + " failed: " + e.getMessage(), e);
        }
        try {
            return Subject.doAs(subject, action);
        } catch (java.security.PrivilegedActionException e) {
            throw e.getException();
        }
    }
}
