package com.torvovio.newhiyou.app.common.glide;

/**
 * Empty class with no members; the numbered nested classes in this package carry the behaviour.
 */
public class UnsafeOkHttpClient {
}
