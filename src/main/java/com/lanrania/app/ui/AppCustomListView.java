package com.lanrania.app.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.custom.vg.list.CustomListView;

/**
 * 标签流式列表 of the group screens; it is the flow list of com.custom.vg.list.
 */
public class AppCustomListView extends CustomListView {

	public AppCustomListView(Context context) {
		super(context);
	}

	public AppCustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
