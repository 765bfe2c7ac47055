/*
 * Declares an empty utility class that holds no fields or methods.
 */
package com.torvovio.newhiyou.app.util;

public class CacheUtils {
}
