/*
 * Wraps an array as a wheel's item source, turning each element into display text.
 */
package com.torvovio.newhiyou.app.widget.wheelview;

/**
 * The items of a wheel, from an array.
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItem(int index) {
        // An index out of range gives null instead of throwing.
        return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
    }
}
