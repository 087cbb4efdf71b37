/*
 * Stand-in for the ws library's SwipeMenu: the items of one row's menu.
 */
package com.ws.library.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final Context mContext;
    final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    SwipeMenu(Context context) {
        mContext = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }
}
