/*
 * Holds a sent-gift record's id and an integer status as public fields. The getters and setters
 * only read and write those two fields.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class SendGiftRecordVos {

    public String send_gift_id;
    public int status;

    public String getSend_gift_id() {
        return send_gift_id;
    }

    public int getStatus() {
        return status;
    }

    public void setSend_gift_id(String send_gift_id) {
        this.send_gift_id = send_gift_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
