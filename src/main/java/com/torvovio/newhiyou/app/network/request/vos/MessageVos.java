/*
 * Carries one chat or call message as plain fields, with three kinds of enumerated state kept as
 * int codes so they serialize as numbers. Each enum has a matching static array whose positions
 * line up with the numbers its setter writes, so a setter and getter round-trip:
 * setMessageType(picture) stores 4 and getMessageType() reads sMessageTypeArray[4], which is
 * picture. When a stored code has no array slot, the getter falls back to a default. toString
 * turns the instance into JSON with Gson.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import com.google.gson.Gson;

/*
"hyMessageSecondType":"1" ,//为0，时，正常 1发起 2通话中 3已接听 4已拒绝 5已超时
"hyMessageSource": "0",//0-聊天消息，1-视频聊天消息，2-视频聊天心跳，3-视频聊天请求服务器，
"messageResouce"//资源id */
public class MessageVos {


    /**
     * Declared order is the code order: normal is 0 through invitecall at 7, matching
     * sMessageTypeArray and setMessageType.
     */
    public enum  HYMessageType {
        normal,gift,video,param,picture,whatsapp,game,invitecall;
    };
    public enum  HYMessageSecondType {none,sending,during,recieved,rejected,overtime};
    public enum  HYMessageSourceType {message,videochat,videoheartbeat,videoserver};

    /**
     * Index i must hold the constant whose code setMessageType writes as i; reordering either side
     * breaks the round trip.
     */
    public  final static  HYMessageType[] sMessageTypeArray = {
        HYMessageType.normal,HYMessageType.gift,HYMessageType.video, HYMessageType.param,
            HYMessageType.picture,HYMessageType.whatsapp,HYMessageType.game,HYMessageType.invitecall
    };

    public  final static  HYMessageSecondType[] sMessageSecondTypeArray = {
            HYMessageSecondType.none, HYMessageSecondType.sending,HYMessageSecondType.during,HYMessageSecondType.recieved,HYMessageSecondType.rejected,HYMessageSecondType.overtime
    };


    /**
     * Four entries, so only codes 0 to 3 map to a constant; anything else reads as message.
     */
    public  final static  HYMessageSourceType[] sMessageSourceTypeArray = {
            HYMessageSourceType.message, HYMessageSourceType.videochat,HYMessageSourceType.videoheartbeat,HYMessageSourceType.videoserver
    };
    public String messageId;
    public String messageDes;
    public String messageResouce;
    public String messageResouce2;
    /**
     * Raw code as sent and received; a fresh instance has 0 here, which getMessageType reads as
     * normal.
     */
    public int hyMessageType;
    public int hyMessageSource;
    public int hyMessageSecondType;
    public boolean isGift;
    public double earned;
    public String extra;
    public String sourceUserId;
    public String targetUserId;

    public String getExtra() {
        return extra;
    }

    public String getMessageDes() {
        return messageDes;
    }

    public String getMessageResouce() {
        return messageResouce;
    }





    /**
     * A code below 0 or above 3 throws ArrayIndexOutOfBoundsException, which is caught so the call
     * returns message instead.
     */
    public HYMessageSourceType getMessageSource() {
        try {
            return sMessageSourceTypeArray[hyMessageSource];

        } catch (Exception e) {
            // out-of-range index falls back to the default below
        }
        return HYMessageSourceType.message;
    }

    public HYMessageType getMessageType() {
        try {
            return sMessageTypeArray[hyMessageType];

        } catch (Exception e) {
            // out-of-range index falls back to the default below
        }
        return HYMessageType.normal;
    }

    /**
     * Codes 0 to 5 map directly; a stored 7, for example, is out of range and yields none.
     */
    public HYMessageSecondType getSecondType() {
        try {
            return sMessageSecondTypeArray[hyMessageSecondType];

        } catch (Exception e) {
            // out-of-range index falls back to the default below
        }
        return HYMessageSecondType.none;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMessageDes(String messageDes) {
        this.messageDes = messageDes;
    }

    public void setMessageResouce(String messageResouce) {
        this.messageResouce = messageResouce;
    }





    /**
     * Writes the code for the given constant; a null argument throws NullPointerException because
     * the switch dereferences it.
     */
    public void setMessageSource(HYMessageSourceType messageSource) {
        switch (messageSource) {
            case message:
                hyMessageSource = 0;
                break;
            case videochat:
                hyMessageSource = 1;
                break;
            case videoheartbeat:
                hyMessageSource = 2;
                break;
            case videoserver:
                hyMessageSource = 3;
                break;
        }
    }

    public void setMessageType(HYMessageType messageType) {
        switch (messageType) {
            case normal:
                hyMessageType = 0;
                break;
            case gift:
                hyMessageType = 1;
                break;
            case video:
                hyMessageType = 2;
                break;
            case param:
                hyMessageType = 3;
                break;
            case picture:
                hyMessageType=4;
                break;
            case whatsapp:
                hyMessageType=5;
                break;
            case game:
                hyMessageType=6;
                break;
            case invitecall:
                hyMessageType=7;
                break;
        }
    }

    /**
     * The parameter has the same name as the int field, so each assignment needs this. to reach
     * the field.
     */
    public void setSecondType(HYMessageSecondType hyMessageSecondType) {
        switch (hyMessageSecondType) {
            case none:
                this.hyMessageSecondType = 0;
                break;
            case sending:
                this.hyMessageSecondType = 1;
                break;
            case during:
                this.hyMessageSecondType = 2;
                break;
            case recieved:
                this.hyMessageSecondType = 3;
                break;
            case rejected:
                this.hyMessageSecondType = 4;
                break;
            case overtime:
                this.hyMessageSecondType = 5;
                break;

        }
    }

    /**
     * Gson skips static fields by default, so the three arrays are left out and the JSON holds the
     * int codes, not enum names; null fields are omitted unless Gson is configured otherwise.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }
}
