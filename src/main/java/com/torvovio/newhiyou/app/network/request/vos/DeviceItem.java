/*
 * Every field has a setter and none has a getter, so values leave the object only through
 * serialization or direct reads of the public fields. Each setter stores its argument as given,
 * null included. Nothing is checked or derived.
 */
package com.torvovio.newhiyou.app.network.request.vos;

/**
 * Device details reported once to /log/user_device; serialized with default Gson, so the JSON keys
 * are the field names.
 */
public class DeviceItem {

    public String device;
    public String imei;
    public String imsi;
    public String android_id;
    public String mac;
    public String oaid;
    public String brand;
    public String os;
    public String name;
    public String display;
    public String ip;
    /**
     * The field is spelled viersion. With default Gson that spelling is also the JSON key, so
     * renaming the field changes what is sent.
     */
    public String viersion;
    public String pgname;
    public String channel;
    public String language;

    public void setDevice(String device) {
        this.device = device;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setViersion(String viersion) {
        this.viersion = viersion;
    }

    public void setPgname(String pgname) {
        this.pgname = pgname;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
