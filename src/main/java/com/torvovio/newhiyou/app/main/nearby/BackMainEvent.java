/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.torvovio.newhiyou.app.main.nearby;

public class BackMainEvent {

}
