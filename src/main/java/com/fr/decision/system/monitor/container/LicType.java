/*
 * Enumerates three license kinds, temporary, official and trial, each paired with a lowercase text
 * label.
 */
package com.fr.decision.system.monitor.container;

/**
 * @description 授权类型
 */
public enum LicType {
    /**
     * 临时授权
     */
    TEMP("temp"),
    /**
     * 正式授权
     */
    OFFICIAL("official"),
    /**
     * 试用授权
     */
    TRIAL("trial");

    private String description;

    LicType(String description) {
        this.description = description;
    }

}
