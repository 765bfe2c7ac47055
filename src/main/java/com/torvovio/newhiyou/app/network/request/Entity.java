/*
 * Holds two public fields behind getters only. Nothing here checks the code, so callers test
 * getCode themselves.
 */
package com.torvovio.newhiyou.app.network.request;

/**
 * The envelope of every response: code 0 is success, any other code comes with a message.
 */
public class Entity {

    public int code;
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
