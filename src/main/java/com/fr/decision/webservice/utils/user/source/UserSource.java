/*
 * Abstract base for user sources. Subclasses supply a priority, a locale key and an operation
 * type. The base uses that operation type as the key to look up the password validator and the
 * passport in configuration, so both follow the subclass's getUserOperationType.
 */
package com.fr.decision.webservice.utils.user.source;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authorize.Passport;
import com.fr.decision.config.Encryption;
import com.fr.decision.config.EncryptionConfig;
import com.fr.decision.config.FSConfig;
import com.fr.decision.privilege.encrpt.NoPasswordValidator;
import com.fr.decision.privilege.encrpt.PasswordValidator;
import com.fr.decision.privilege.encrpt.PasswordValidatorFactory;
import com.fr.stable.query.condition.QueryCondition;

/**
 * enable and createSourceCondition are deprecated abstract members that every subclass must still
 * implement.
 */
public abstract class UserSource {

    public abstract int priority();

    public abstract String locale();

    public abstract OperationType getUserOperationType();

    @Deprecated
    public abstract boolean enable();

    @Deprecated
    public abstract QueryCondition createSourceCondition(QueryCondition condition);

    public PasswordValidator getPasswordValidator() {
        Encryption encryption = EncryptionConfig.getInstance().getEncryption(getUserOperationType());
        // When no Encryption is configured for this operation type, a NoPasswordValidator is
        // returned, so callers never receive null from this method.
        if (encryption != null) {
            return PasswordValidatorFactory.getInstance().getPasswordValidator(encryption.getEncryption(), encryption.getCustomEncrypt());
        }
        return new NoPasswordValidator();
    }

    public Passport getPassport() {
        // The passport is looked up per operation type in FSConfig on every call.
        return FSConfig.getInstance().getPassport(getUserOperationType());
    }
}
