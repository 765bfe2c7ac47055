/*
 * Holds an upload result as three public fields: a base URL, an integer file type and an origin
 * string. The getters and setters only copy values and do no validation.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class UploadImageResultVos {

    public String base_url;
    public int file_type;
    public String origin;

    public String getBase_url() {
        return base_url;
    }

    public int getFile_type() {
        return file_type;
    }

    public String getOrigin() {
        return origin;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
