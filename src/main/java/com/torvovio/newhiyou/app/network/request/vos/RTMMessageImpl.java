/*
 * Copies an RtmMessage's text, type, raw bytes, offline flag and server timestamp into a
 * Serializable subclass. When the SDK gives no positive server timestamp, the local time is used
 * instead. Two copies are equal when they match on type, timestamp and text.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import com.torvovio.newhiyou.app.util.DateUtil;

import io.agora.rtm.RtmMessage;

import java.io.Serializable;

public class RTMMessageImpl
        extends RtmMessage
        implements Serializable {
    public boolean offline;
    public int     messageType;
    public byte[]  rawMessage;
    public long    serverReceivedT;
    public String  text;

    public RTMMessageImpl(RtmMessage message)
    {
        this.text = message.getText();
        this.messageType = message.getMessageType();

        // For example, a received timestamp of 0 becomes DateUtil.currentTimeMillis() at copy
        // time, so every copy carries a positive time.
        serverReceivedT = message.getServerReceivedTs() > 0 ? message.getServerReceivedTs() : DateUtil.currentTimeMillis();
        this.rawMessage = message.getRawMessage();
        this.offline  =  message.isOfflineMessage();
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean bRet = false ;
        // Calls text.equals, so text must be non-null on this object; a null text on the other
        // object just yields false.
        if(obj instanceof RTMMessageImpl )
        {
            RTMMessageImpl sm = (RTMMessageImpl)obj ;
            if (  this.messageType == sm.messageType
                    && this.serverReceivedT == sm.serverReceivedT
                    && this.text.equals( sm.text ))
            {
                bRet = true ;
            }
        }
        return bRet ;
    }


    @Override
    public int getMessageType()
    {
        return messageType;
    }

    @Override
    public byte[] getRawMessage()
    {
        return rawMessage;
    }

    @Override
    public long getServerReceivedTs()
    {
        return serverReceivedT;
    }

    @Override
    public String getText()
    {
        return text;
    }

    @Override
    public int hashCode()
    {
        // Combines only text and type, which equals also checks, so equal objects always hash
        // alike. For example, text "hi" (hash 3329) with type 1 gives 3329 * 31 + 1 = 103200. A
        // null text throws a NullPointerException.
        return ((0 + this.text.hashCode()) * 31 + this.messageType);
    }

    @Override
    public boolean isOfflineMessage()
    {
        return offline;
    }

    public void setMessageType(int messageType)
    {
        this.messageType = messageType;
    }

    @Override
    public void setRawMessage(byte[] rawMessage)
    {
        this.rawMessage = rawMessage;
    }

    @Override
    public void setRawMessage(byte[] rawMessage, String text)
    {
        this.rawMessage = rawMessage;
        this.text = text;
    }

    /**
     * Changing the timestamp after the object is stored in a collection changes the result of
     * equals, though not of hashCode.
     */
    public void setServerReceivedT(long serverReceivedT)
    {
        this.serverReceivedT = serverReceivedT;
    }

    @Override
    public void setText(String text)
    {
        this.text = text;
    }
}
