/*
 * Stand-in for the ws library's SwipeMenuItem: one button of a row's menu (background, width, icon).
 */
package com.ws.library.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    Drawable mBackground;
    int mWidth;
    int mIcon;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setIcon(int resId) {
        mIcon = resId;
    }
}
