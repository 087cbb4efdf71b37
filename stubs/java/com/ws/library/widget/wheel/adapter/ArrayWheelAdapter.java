/*
 * Stand-in for the ws library's wheel ArrayWheelAdapter: the texts of an array, for a WheelView.
 */
package com.ws.library.widget.wheel.adapter;

import android.content.Context;

public class ArrayWheelAdapter<T> {
    private final T[] mItems;

    public ArrayWheelAdapter(Context context, T[] items) {
        mItems = items;
    }

    public int getItemsCount() {
        return mItems.length;
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(mItems[index]);
    }
}
