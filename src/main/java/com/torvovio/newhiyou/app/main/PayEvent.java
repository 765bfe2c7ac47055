/*
 * Empty marker posted on EventBus when a payment page closes or succeeds.
 */
package com.torvovio.newhiyou.app.main;

public class PayEvent {

    public PayEvent() {
    }
}
