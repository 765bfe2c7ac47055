/*
 * Holds one int behind a getter; nothing here enforces the 1 to 3 range.
 */
package com.torvovio.newhiyou.app.network.request.vos;

/**
 * One finished Teenpatti round; winner is the winning slot, 1 to 3.
 */
public class CardHistoryVos {

    public int winner;

    public int getWinner() {
        return winner;
    }
}
