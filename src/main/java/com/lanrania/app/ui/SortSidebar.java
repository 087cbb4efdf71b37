package com.lanrania.app.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.lanrania.chatui.widget.Sidebar;

/**
 * A-Z 索引条 of the sorted contact lists (SortBaseAdapter); it works as the chat Sidebar does.
 */
public class SortSidebar extends Sidebar {

	public SortSidebar(Context context) {
		super(context);
	}

	public SortSidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
