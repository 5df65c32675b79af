/*
 * Stores template authentication settings: an on/off switch, a configuredOnce flag, an integer
 * type and a digital key kept in two fields. The plain key field sits behind deprecated accessors.
 * The other key field is encrypted with SecurityToolbox on write and decrypted on read, so callers
 * of that pair always handle plaintext. digitalAuthKeyEncrypted is a separate stored flag that
 * only its own setter changes.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.security.SecurityToolbox;

public class TemplateAuthConfig extends DefaultConfiguration {
    private Conf<Boolean> tempAuthOpen = Holders.simple(false);
    private Conf<Boolean> configuredOnce = Holders.simple(false);

    /**
     * Default 0; set stores any int without a range check.
     */
    private Conf<Integer> tempAuthType = Holders.simple(0);

    private Conf<String> digitalAuthKey = Holders.simple("");
    private Conf<String> encryptedDigitalAuthKey = Holders.simple("");

    private Conf<Boolean> digitalAuthKeyEncrypted = Holders.simple(false);

    private static TemplateAuthConfig config = null;
    public static TemplateAuthConfig getInstance() {
        if (null == config){
            config = (TemplateAuthConfig)ConfigContext.getConfigInstance(TemplateAuthConfig.class);
        }

        return config;
    }

    public boolean getTempAuthOpen() {
        return tempAuthOpen.get();
    }

    public void setTempAuthOpen(boolean tempAuthOpen) {
        this.tempAuthOpen.set(tempAuthOpen);
    }

    public boolean getConfiguredOnce() {
        return configuredOnce.get();
    }

    public void setConfiguredOnce(boolean configuredOnce) {
        this.configuredOnce.set(configuredOnce);
    }

    public int getTempAuthType() {
        return tempAuthType.get();
    }

    public void setTempAuthType(int tempAuthType) {
        this.tempAuthType.set(tempAuthType);
    }

    @Deprecated
    public String getDigitalAuthKey() {
        return digitalAuthKey.get();
    }

    @Deprecated
    public void setDigitalAuthKey(String digitalAuthKey) {
        this.digitalAuthKey.set(digitalAuthKey);
    }

    public String getEncryptedDigitalAuthKey() {
        // Despite the name, this returns the decrypted key, while the held value stays encrypted.
        return SecurityToolbox.decrypt(encryptedDigitalAuthKey.get());
    }

    public void setEncryptedDigitalAuthKey(String encryptedDigitalAuthKey) {
        // The argument is the plaintext key; the holder only ever receives the output of
        // SecurityToolbox.encrypt.
        this.encryptedDigitalAuthKey.set(SecurityToolbox.encrypt(encryptedDigitalAuthKey));
    }

    public boolean isDigitalAuthKeyEncrypted() {
        return digitalAuthKeyEncrypted.get();
    }

    public void setDigitalAuthKeyEncrypted(boolean digitalAuthKeyEncrypted) {
        this.digitalAuthKeyEncrypted.set(digitalAuthKeyEncrypted);
    }
}
