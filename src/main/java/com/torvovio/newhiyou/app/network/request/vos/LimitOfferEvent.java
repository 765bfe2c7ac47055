/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class LimitOfferEvent {
}
