/*
 * Holds one topic string, set by the constructor and read through getTopic.
 */
package com.torvovio.newhiyou.app.main.message;

public class TopicEvent {

    public String mTopic;

    public TopicEvent( String topic ){
        this.mTopic = topic;
    }

    public String getTopic() {
        return mTopic;
    }
}
