/*
 * Stand-in for the ws library's wheel WheelView (the kankan wheel API): a column showing the current
 * item of its adapter among setVisibleItems rows. setCurrentItem, a tap or a drag changes the current
 * item and tells every changing listener.
 */
package com.ws.library.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.ws.library.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends WheelColumn {
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            texts.add(adapter.getItemText(i).toString());
        }
        setTexts(texts);
    }

    public void setVisibleItems(int count) {
        setVisibleRows(count);
    }

    public int getCurrentItem() {
        return getSelected();
    }

    public void setCurrentItem(int index) {
        select(index, false);
    }

    @Override
    protected void onSelectionChanged(int oldIndex, int newIndex, boolean fromUser) {
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, oldIndex, newIndex);
        }
    }
}
