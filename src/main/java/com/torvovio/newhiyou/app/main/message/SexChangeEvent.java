/*
 * Declares an empty class whose instances carry no data beyond their type.
 */
package com.torvovio.newhiyou.app.main.message;

public class SexChangeEvent {
}
