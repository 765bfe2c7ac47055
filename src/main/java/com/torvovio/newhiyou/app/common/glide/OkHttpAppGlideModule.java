package com.torvovio.newhiyou.app.common.glide;

import c.d.a.q.a_2;

/**
 * Empty subclass of a_2; it adds no members of its own.
 */
public class OkHttpAppGlideModule extends a_2 {
}
