/*
 * Holds one record with an id, a user id, a nickname, a price, a types value and a creation time;
 * every field except the nickname is an int. All fields are public, and the getters and setters
 * copy values with no checks. A field that is never set keeps the Java default: 0 for the ints and
 * null for nickname.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class VIPUserItem {

    public int create_time;
    public int user_id;
    public String nickname;
    public int price;
    public int id;
    public int types;

    public int getCreate_time() {
        return create_time;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPrice() {
        return price;
    }

    public int getId() {
        return id;
    }

    public int getTypes() {
        return types;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTypes(int types) {
        this.types = types;
    }
}
