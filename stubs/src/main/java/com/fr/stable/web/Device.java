// Stand-in for the product's core enum com.fr.stable.web.Device: the kind of device a request comes from.
package com.fr.stable.web;

/**
 * Devices, told apart from the User-Agent of a request by {@link com.fr.web.utils.WebUtils#getDevice}.
 */
public enum Device {
    PC("pc", false, false),
    IPHONE("iPhone", true, false),
    IPAD("iPad", false, true),
    ANDROID("android", true, false),
    ANDROID_PAD("androidPad", false, true),
    unknown("unknown", false, false);

    private final String name;

    private final boolean phone;

    private final boolean pad;

    Device(String name, boolean phone, boolean pad) {
        this.name = name;
        this.phone = phone;
        this.pad = pad;
    }

    public String getName() {
        return name;
    }

    public boolean isPhone() {
        return phone;
    }

    public boolean isPad() {
        return pad;
    }

    /**
     * @return true for phones and tablets
     */
    public boolean isMobile() {
        return phone || pad;
    }

    public boolean isPC() {
        return this == PC;
    }
}
