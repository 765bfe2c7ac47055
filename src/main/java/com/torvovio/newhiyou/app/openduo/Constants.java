/*
 * Declares an empty class that holds no constants or any other members.
 */
package com.torvovio.newhiyou.app.openduo;

public class Constants {
}
