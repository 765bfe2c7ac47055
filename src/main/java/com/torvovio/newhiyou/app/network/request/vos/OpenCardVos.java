/*
 * Holds one draw result: three cards, each with a value and a type in parallel fields, plus a
 * period number, a win amount and a winner code. The accessors only read or write the fields.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class OpenCardVos {

    /**
     * card_typeN goes with cardN; the three pairs are separate fields rather than a list, so a
     * fourth card would need new fields and accessors.
     */
    public String card_type1;
    public String card_type2;
    public String card_type3;
    public String card1;
    public String card2;
    public String card3;
    public String period_number;
    /**
     * An int, so fractional amounts cannot be held.
     */
    public int win_amount;
    public int winner;

    public String getCard1() {
        return card1;
    }

    public String getCard2() {
        return card2;
    }

    public String getCard3() {
        return card3;
    }

    public String getCard_type1() {
        return card_type1;
    }

    public String getCard_type2() {
        return card_type2;
    }

    public String getCard_type3() {
        return card_type3;
    }

    public String getPeriod_number() {
        return period_number;
    }

    public int getWin_amount() {
        return win_amount;
    }

    public int getWinner() {
        return winner;
    }

    public void setCard1(String card1) {
        this.card1 = card1;
    }

    public void setCard2(String card2) {
        this.card2 = card2;
    }

    public void setCard3(String card3) {
        this.card3 = card3;
    }

    public void setCard_type1(String card_type1) {
        this.card_type1 = card_type1;
    }

    public void setCard_type2(String card_type2) {
        this.card_type2 = card_type2;
    }

    public void setCard_type3(String card_type3) {
        this.card_type3 = card_type3;
    }

    public void setPeriod_number(String period_number) {
        this.period_number = period_number;
    }

    public void setWin_amount(int win_amount) {
        this.win_amount = win_amount;
    }

    public void setWinner(int winner) {
        this.winner = winner;
    }
}
