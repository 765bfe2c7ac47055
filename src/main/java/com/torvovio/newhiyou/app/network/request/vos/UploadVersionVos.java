/*
 * Holds two int flags, need_to_upgrade and force_upgrade, plus a version name and a download URL
 * as strings. The flags are plain ints, not booleans, and nothing here limits them to 0 or 1. The
 * getters and setters only read and write the public fields.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class UploadVersionVos {

    public int need_to_upgrade;
    public String version_name;
    public String download_url;
    public int force_upgrade;

    public String getDownload_url() {
        return download_url;
    }

    public int getForce_upgrade() {
        return force_upgrade;
    }

    public int getNeed_to_upgrade() {
        return need_to_upgrade;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setForce_upgrade(int force_upgrade) {
        this.force_upgrade = force_upgrade;
    }

    public void setNeed_to_upgrade(int need_to_upgrade) {
        this.need_to_upgrade = need_to_upgrade;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
}
