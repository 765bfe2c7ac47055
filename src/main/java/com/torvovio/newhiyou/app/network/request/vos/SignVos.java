/*
 * Carries a card string, a gift id and an integer status as public fields. The getters and setters
 * only read and write those fields, with no checks or conversion.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class SignVos {

    public String card;
    public String gift_id;
    public int status;

    public String getCard() {
        return card;
    }

    public String getGift_id() {
        return gift_id;
    }

    public int getStatus() {
        return status;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
