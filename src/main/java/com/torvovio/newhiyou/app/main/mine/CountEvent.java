/*
 * Carries no data: a class with no fields or methods.
 */
package com.torvovio.newhiyou.app.main.mine;

public class CountEvent {
}
