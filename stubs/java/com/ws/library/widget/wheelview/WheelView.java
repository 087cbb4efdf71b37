/*
 * Stand-in for the ws library's wheelview WheelView (a string wheel): shows the selected item with
 * `offset` rows above and below. A tap or drag selects an item and calls
 * OnWheelViewListener.onSelected; as in the library, the index counts the offset's blank rows.
 */
package com.ws.library.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import com.ws.library.widget.wheel.WheelColumn;

import java.util.List;

public class WheelView extends WheelColumn {

    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private int mOffset = 1;
    private OnWheelViewListener mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibleRows(mOffset * 2 + 1);
    }

    public void setOffset(int offset) {
        mOffset = offset;
        setVisibleRows(offset * 2 + 1);
    }

    public void setItems(List<String> items) {
        setTexts(items);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSelectionChanged(int oldIndex, int newIndex, boolean fromUser) {
        if (mListener != null) {
            mListener.onSelected(newIndex + mOffset, textAt(newIndex));
        }
    }
}
