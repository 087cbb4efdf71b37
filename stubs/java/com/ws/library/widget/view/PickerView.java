/*
 * Stand-in for the ws library's PickerView: a column of texts with the selected one in the middle
 * (the middle entry after setData). A tap or drag selects a text and calls onSelectListener.onSelect.
 */
package com.ws.library.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ws.library.widget.wheel.WheelColumn;

import java.util.List;

public class PickerView extends WheelColumn {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> data) {
        setTexts(data);
        select(data.size() / 2, false);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    protected void onSelectionChanged(int oldIndex, int newIndex, boolean fromUser) {
        if (fromUser && mSelectListener != null) {
            mSelectListener.onSelect(textAt(newIndex));
        }
    }
}
