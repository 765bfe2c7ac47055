/*
 * Describes one winner for display: an avatar, a nickname, and the win both as an int and as a
 * preformatted string. The two amount fields are independent, so setting one never updates the
 * other. The message adapters show amount, not win_amount.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class TeenpattiWinnerVos {

    public String avatar;
    public String nickname;
    public int win_amount;
    public String amount;

    public String getAmount() {
        return amount;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getWin_amount() {
        return win_amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setWin_amount(int win_amount) {
        this.win_amount = win_amount;
    }
}
