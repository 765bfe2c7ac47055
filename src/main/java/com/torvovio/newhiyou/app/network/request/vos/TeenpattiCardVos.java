/*
 * Holds a player's cards, the card type and two pot amounts, keeping each pot both as a raw long
 * and as a display string. The setters share state: the displayed total is the stored total plus
 * the player's own pot. So setMinePot stores its number first, then re-runs setTotalPot with the
 * existing total to refresh that string. cards and cardType start empty, not null.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import java.util.Locale;

public class TeenpattiCardVos {
    public String cards = "";
    public String cardType = "";
    public String minePot;
    public String totalPot;
    public long minePotNumber;
    public long totalPotNumber;

    public String getCardType() {
        return cardType;
    }

    public String getCards() {
        return cards;
    }

    public String getMinePot() {
        return minePot;
    }

    public long getMinePotNumber() {
        return minePotNumber;
    }

    public String getTotalPot() {
        return totalPot;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCards(String cards) {
        this.cards = cards;
    }

    /**
     * Example: with totalPotNumber 800, setMinePot(1500) gives minePot "1.50K" and totalPot
     * "2.30K". 1000 itself stays "1000" because the test is strictly greater.
     */
    public void setMinePot(long minePotNumber) {
        this.minePotNumber = minePotNumber;
        setTotalPot(totalPotNumber);
        if (minePotNumber > 1000) {
            this.minePot = String.format(Locale.getDefault(), "%.2fK", minePotNumber / 1000.0);
        } else {
            this.minePot = String.format(Locale.getDefault(), "%d", minePotNumber);
        }
    }

    /**
     * The total string is not rebuilt when only minePotNumber changes elsewhere, which is why
     * setMinePot calls this method.
     */
    public void setTotalPot(long totalPotNumber) {
        this.totalPotNumber = totalPotNumber;
        // The displayed total includes the player's own pot
        long curtotalPotNumber = totalPotNumber + minePotNumber;
        if (curtotalPotNumber > 1000) {
            this.totalPot = String.format(Locale.getDefault(), "%.2fK", curtotalPotNumber / 1000.0);
        } else {
            this.totalPot = String.format(Locale.getDefault(), "%d", curtotalPotNumber);
        }
    }
}
