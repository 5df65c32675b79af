/*
 * Holds one comparison result: a sign, whether the values matched, a failure reason, and a local
 * value paired with the license value. The local and license values each have their own type
 * parameter. Instances are made only through the nested Builder; setters allow later changes.
 */
package com.fr.decision.webservice.bean.register.result.fail;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 以本地注册方式注册失败时，授权文件信息与本地授权码工具中信息的配对信息
 */
public class RegisterLocalPairInfo<Local, Lic> extends BaseBean {
    private static final long serialVersionUID = 7325371593897723606L;

    private boolean match;
    private int sign;
    private String failedReason;
    private Local local;
    private Lic lic;

    public static class Builder<Local, Lic> {
        private boolean match;
        private int sign;
        private String failedReason;
        private Local local;
        private Lic lic;

        public Builder(int sign, Local local, Lic lic) {
            this.sign = sign;
            this.local = local;
            this.lic = lic;
        }

        /**
         * Setting match also resets failedReason to an empty string, so reason must be called
         * after match, as each check here does. Calling them in reverse order loses the reason.
         */
        public Builder match(boolean match) {
            this.match = match;
            this.failedReason = "";
            return this;
        }

        public Builder reason(String reason) {
            this.failedReason = reason;
            return this;
        }

        /**
         * Copies the builder's fields into a new instance. A builder never given match or reason
         * yields match false and a null reason.
         */
        public RegisterLocalPairInfo<Local, Lic> build() {
            return new RegisterLocalPairInfo<Local, Lic>(this);
        }
    }

    private RegisterLocalPairInfo(Builder<Local, Lic> builder) {
        this.sign = builder.sign;
        this.failedReason = builder.failedReason;
        this.match = builder.match;
        this.local = builder.local;
        this.lic = builder.lic;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    public boolean getMatch() {
        return match;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }

    public Local getLocal() {
        return local;
    }

    public void setLocal(Local local) {
        this.local = local;
    }

    public Lic getLic() {
        return lic;
    }

    public void setLic(Lic lic) {
        this.lic = lic;
    }
}
