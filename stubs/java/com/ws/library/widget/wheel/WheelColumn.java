/*
 * Stand-in helper (no library counterpart) shared by the stand-ins for the ws library's wheel views
 * and PickerView: a vertical column of TextViews showing the selected text in the middle (larger and
 * darker) with its neighbours above and below. Tapping a neighbour selects it; dragging up or down
 * moves the selection by as many rows as dragged.
 */
package com.ws.library.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class WheelColumn extends LinearLayout {
    private List<String> mTexts = new ArrayList<String>();
    private int mSelected;
    private int mVisibleRows = 5;
    private final int mTouchSlop;
    private float mDownY;

    public WheelColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Called after the selection moved, by code (fromUser false) or by a tap or drag. */
    protected abstract void onSelectionChanged(int oldIndex, int newIndex, boolean fromUser);

    protected void setTexts(List<String> texts) {
        mTexts = texts;
        mSelected = Math.max(0, Math.min(mSelected, texts.size() - 1));
        rebuild();
    }

    protected String textAt(int index) {
        return mTexts.get(index);
    }

    protected int getSelected() {
        return mSelected;
    }

    protected void setVisibleRows(int rows) {
        mVisibleRows = rows;
        rebuild();
    }

    /** Moves the selection (clamped to the texts); reports it only when it changed. */
    protected void select(int index, boolean fromUser) {
        index = Math.max(0, Math.min(index, mTexts.size() - 1));
        if (index == mSelected) {
            return;
        }
        int old = mSelected;
        mSelected = index;
        rebuild();
        onSelectionChanged(old, index, fromUser);
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < mVisibleRows; i++) {
            final int index = mSelected - mVisibleRows / 2 + i;
            boolean inRange = index >= 0 && index < mTexts.size();
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            tv.setPadding(0, pad, 0, pad);
            tv.setText(inRange ? mTexts.get(index) : "");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == mSelected ? 18 : 15);
            tv.setTextColor(index == mSelected ? 0xff222222 : 0xffaaaaaa);
            if (inRange) {
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(index, true);
                    }
                });
            }
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - mDownY) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                int rowHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
                if (rowHeight > 0 && Math.abs(dy) > mTouchSlop) {
                    // Dragging the texts up brings later items to the middle.
                    select(mSelected - Math.round(dy / rowHeight), true);
                }
                return true;
        }
        return true;
    }
}
