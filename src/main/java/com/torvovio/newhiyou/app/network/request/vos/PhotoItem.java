/*
 * Describes one media entry by url, an int price and an int types code; MomentVos and
 * PersonCenterItem use it for both photos and videos.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class PhotoItem {


    public int price;
    public int types;
    public String url;

    public int getPrice() {
        return price;
    }

    public int getTypes() {
        return types;
    }

    public String getUrl() {
        return url;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
