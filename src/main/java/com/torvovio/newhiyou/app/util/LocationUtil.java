/*
 * Both fields are public and static; they start at 0.0 until something writes them.
 */
package com.torvovio.newhiyou.app.util;

/**
 * The last known location of the device, sent with the user's requests.
 */
public class LocationUtil {

    public static double latitude;
    public static double longitude;
}
