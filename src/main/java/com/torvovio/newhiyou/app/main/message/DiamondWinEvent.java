/*
 * Carries one win amount as text, readable through the public field or its getter; it holds no
 * logic.
 */
package com.torvovio.newhiyou.app.main.message;

/**
 * Posted when a game win is shown; the amount is the number of diamonds won.
 */
public class DiamondWinEvent {

    public String amount;

    public DiamondWinEvent(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }
}
