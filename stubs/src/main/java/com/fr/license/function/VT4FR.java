// Stand-in for the product's core enum com.fr.license.function.VT4FR: the platform's licensed function points (none is licensed here).
package com.fr.license.function;

import com.fr.regist.FunctionPoint;

/**
 * The platform's function points that a licence grants. No licence is registered here, so none is
 * supported.
 */
public enum VT4FR implements FunctionPoint {
    FsBI(1, "Fine-Function_Decision_Platform"),
    MultiPrivilege(2, "Fine-Function_Multi_Privilege"),
    ReportletPrivilege(3, "Fine-Function_Reportlet_Privilege"),
    Schedule(4, "Fine-Function_Schedule"),
    MobileBI(5, "Fine-Function_Mobile_BI"),
    MobileShow(6, "Fine-Function_Mobile_Show"),
    MultiLogin(7, "Fine-Function_Multi_Login"),
    AIOperation(8, "Fine-Function_AI_Operation");

    private final int marker;
    private final String localeKey;

    VT4FR(int marker, String localeKey) {
        this.marker = marker;
        this.localeKey = localeKey;
    }

    /**
     * @return false: the licence in force is unregistered and grants no function
     */
    @Override
    public boolean isSupport() {
        return false;
    }

    @Override
    public String getLocaleKey() {
        return localeKey;
    }

    @Override
    public int getMarker() {
        return marker;
    }
}
