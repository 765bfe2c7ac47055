/*
 * Describes one gift by gift_id, name, desc, url, types, price and total, plus a transactionId. It
 * implements Serializable so instances can pass through Java serialization, and every field is a
 * String or an int, so all serialize directly. price and total read as 0 when absent.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import java.io.Serializable;

public class GiftItem implements Serializable {

    public int gift_id;
    public String name;
    public String desc;
    public String url;
    public int types;
    public int price;
    public int total;
    /**
     * The only camelCase field; under Gson's default naming the JSON key must be exactly
     * "transactionId" for this to be filled.
     */
    public String transactionId;

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
