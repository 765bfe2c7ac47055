package com.torvovio.newhiyou.app.util;

public class ImageUtil {
}
