/*
 * Folder names and subpaths for mobile assets, such as banner and launch images split into phone
 * and pad, which MobileUtil joins under assets/mobile.
 */
package com.fr.decision.mobile;

public class MobileConstant {
    public static final String MOBILE = "mobile";
    /**
     * Values containing a slash are nested subpaths passed to MobileUtil as a single segment.
     */
    public static final String BANNER_PHONE_IMAGE = "banner_img/phone";
    public static final String BANNER_PAD_IMAGE = "banner_img/pad";
    public static final String QRCODE = "qrcode";
    public static final String PHONE_LAUNCH_IMAGE = "launch_img/phone";
    public static final String PAD_LAUNCH_IMAGE = "launch_img/pad";
    public static final String CUSTOM_ICON = "custom_icon";
    public static final String SCHEDULE = "schedule";
    //客户端消息中心
    public static final String CLIENTNOTIFICATION ="clientnotification";
    
}
