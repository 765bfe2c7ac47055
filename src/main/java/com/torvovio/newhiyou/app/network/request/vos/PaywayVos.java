/*
 * Describes one payment option with a type code, platform, label, icon and platform id.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class PaywayVos {
    public int types;
    public String pay_platform;
    public String name;
    public String icon;
    /**
     * Explicitly 0, the same as the int default, so a missing key also reads as 0.
     */
    public int pay_platform_id =0;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    /**
     * Maps null to an empty string so callers can compare or print it without a null check; the
     * field itself stays null.
     */
    public String getPay_platform() {
        return pay_platform == null ? "" :pay_platform;
    }

    public int getPay_platform_id() {
        return pay_platform_id;
    }

    public int getTypes() {
        return types;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPay_platform(String pay_platform) {
        this.pay_platform = pay_platform;
    }

    public void setPay_platform_id(int pay_platform_id) {
        this.pay_platform_id = pay_platform_id;
    }

    public void setTypes(int types) {
        this.types = types;
    }
}
