/*
 * Maps each OperationType to its Encryption settings, starting with one default entry for
 * ManualOperationType.KEY. The map lives in an object-map holder, through which callers read,
 * replace, add or remove entries. initialize registers converters so that OperationType keys are
 * written as integer strings and read back. The instance is fetched once from ConfigContext and
 * cached.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.config.utils.ValueReader;
import com.fr.config.utils.ValueWriter;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;

import java.util.LinkedHashMap;
import java.util.Map;

public class EncryptionConfig extends DefaultConfiguration {

    private ObjectMapConf<Map<OperationType, Encryption>> encryptionMap;

    private static volatile EncryptionConfig config = null;

    public static EncryptionConfig getInstance() {
        if (config == null) {
            config = (EncryptionConfig) ConfigContext.getConfigInstance(EncryptionConfig.class);
        }
        return config;
    }

    public EncryptionConfig() {
        // The anonymous LinkedHashMap subclass seeds the map at construction with one entry:
        // ManualOperationType.KEY mapped to an Encryption whose value is 0 and whose customEncrypt
        // is empty.
        encryptionMap = Holders.objMap(new LinkedHashMap<OperationType, Encryption>() {
            {
                this.put(ManualOperationType.KEY, new Encryption());
            }
        }, OperationType.class, Encryption.class, true);
    }

    @Override
    public String getNameSpace() {
        // A fixed namespace string under which this configuration's values are grouped.
        return "EncryptionConfig";
    }

    public Map<OperationType, Encryption> getEncryptionMap() {
        return encryptionMap.get();
    }

    public Encryption getEncryption(OperationType operationType) {
        return (Encryption) encryptionMap.get(operationType);
    }

    public void setEncryptionMap(Map<OperationType, Encryption> encryptionMap) {
        this.encryptionMap.set(encryptionMap);
    }

    public void removeEncryption(OperationType operationType) {
        this.encryptionMap.remove(operationType);
    }

    public void setEncryption(OperationType operationType, Encryption encryption) {
        this.encryptionMap.put(operationType, encryption);
    }

    @Override
    protected void initialize() {
        // Keys are stored as the number returned by toInteger; for example, a type whose toInteger
        // is 2 is written as "2".
        ValueWriter.registerWriter(OperationType.class, new ValueWriter<OperationType>() {
            @Override
            public String writeObject(OperationType object) {
                return String.valueOf(object.toInteger());
            }
        });

        ValueReader.registerReader(OperationType.class, new ValueReader<OperationType>() {
            @Override
            public OperationType covert(String value) {
                // Reverses the writer: "2" is parsed and passed to fromInteger. A non-numeric
                // string makes parseInt throw NumberFormatException.
                return OperationType.fromInteger(Integer.parseInt(value));
            }
        });
    }
}
