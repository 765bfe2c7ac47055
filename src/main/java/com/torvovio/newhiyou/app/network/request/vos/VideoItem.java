/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class VideoItem {
}
