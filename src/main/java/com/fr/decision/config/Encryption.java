/*
 * Holds an integer encryption setting (default 0) and a customEncrypt string (default empty) in
 * config holders. As a UniqueKey, it serves as the value type in EncryptionConfig's map keyed by
 * operation type.
 */
package com.fr.decision.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;

public class Encryption extends UniqueKey {

    private static final long serialVersionUID = -1172195806508081597L;

    private Conf<Integer> encryption;

    private Conf<String> customEncrypt;

    public Encryption() {
        encryption = Holders.simple(0);
        customEncrypt = Holders.simple("");
    }

    public int getEncryption() {
        return encryption.get();
    }

    public void setEncryption(int encryption) {
        this.encryption.set(encryption);
    }

    public String getCustomEncrypt() {
        return customEncrypt.get();
    }

    public void setCustomEncrypt(String customEncrypt) {
        this.customEncrypt.set(customEncrypt);
    }

}
