/*
 * Holds two lists of recommended users, user and game, which start empty and are read through
 * getters. Each entry is a plain holder, apart from getDistance, which formats a stored metre
 * value as kilometres.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecommendUserVos {

    public List<RecommendUserBean> user;
    public List<RecommendUserBean> game;

    /**
     * Both lists start empty, so the getters return an empty list rather than null unless the
     * public fields are reassigned.
     */
    public RecommendUserVos() {
        user = new ArrayList<>();
        game = new ArrayList<>();
    }

    public List<RecommendUserBean> getUser() {
        return user;
    }



    public List<RecommendUserBean> getGame() {
        return game;
    }

    public static class RecommendUserBean {

        public String user_id;
        public String nickname;
        public String icon;
        public int    online_status;
        public String room_id;
        public String avatar;
        /**
         * Read by getDistance as metres; zero or negative means no distance is shown.
         */
        public double distance;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;

        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getOnline_status() {
            return online_status;
        }

        public void setOnline_status(int online_status) {
            this.online_status = online_status;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Returns "" for a distance of 0 or less. Otherwise it divides by 1000 and formats one
         * decimal place with a leading space and "km". For example, 1500 becomes " 1.5km" and 1234
         * becomes " 1.2km". The default locale sets the decimal mark, so some locales give "
         * 1,5km".
         */
        public String getDistance() {
            if(distance <= 0) {
                return "";
            }
            return String.format(Locale.getDefault()," %.1fkm",distance*1.0/1000);
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }
    }
}
