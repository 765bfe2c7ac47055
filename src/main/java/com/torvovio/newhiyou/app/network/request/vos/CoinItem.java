/*
 * An empty class that declares no fields or methods.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class CoinItem {

}
