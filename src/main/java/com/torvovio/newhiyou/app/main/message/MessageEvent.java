/*
 * Carries another account's id and a fromServer flag. The flag starts false and changes only
 * through setFromServer, since neither constructor sets it.
 */
package com.torvovio.newhiyou.app.main.message;

public class MessageEvent {

    public String accountOther;
    public boolean fromServer;

    public MessageEvent() {

    }

    public MessageEvent(String accountOther) {
        this.accountOther = accountOther;
    }

    public String getAccountOther() {
        return accountOther;
    }

    public boolean getFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }
}
