/*
 * Holds a user_id with latitude and longitude as doubles and two int codes, types and login_type,
 * with pass-through accessors. Because the coordinates are primitives, an unset location reads as
 * 0.0, 0.0, which is itself a valid point, so the value alone cannot show whether a location was
 * set.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class CollectVos {

    public double longitude;
    public String user_id;
    public int types;
    public double latitude;
    public int login_type;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getLogin_type() {
        return login_type;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }
}
