/*
 * Holds a message type code, a second type code and a description as raw ints and text.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class PrivilegeItem {
    /**
     * Unlike MessageVos, no enum conversion or range check is done, so any int passes through the
     * getters unchanged.
     */
    public int hyMessageType;
    public int hyMessageSecondType;// 为0，时，正常 1发起 2通话中 3已接听 4已拒绝 5已超时
    public String messageDes;

    public int getHyMessageSecondType() {
        return hyMessageSecondType;
    }

    public int getHyMessageType() {
        return hyMessageType;
    }

    public String getMessageDes() {
        return messageDes;
    }

    public void setHyMessageSecondType(int hyMessageSecondType) {
        this.hyMessageSecondType = hyMessageSecondType;
    }

    public void setHyMessageType(int hyMessageType) {
        this.hyMessageType = hyMessageType;
    }

    public void setMessageDes(String messageDes) {
        this.messageDes = messageDes;
    }
}
