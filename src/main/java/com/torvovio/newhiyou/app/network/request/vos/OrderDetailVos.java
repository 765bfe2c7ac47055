/*
 * Declares no fields or methods, so JSON mapped onto it keeps no data.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class OrderDetailVos {

}
