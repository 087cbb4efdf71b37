/*
 * Shows filter tags as a grid of text cells and marks at most one of them selected.
 */
package com.lanrania.app.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrania.app.R;
import com.lanrania.app.adapter.CommonAdapter;

import java.util.List;

/**
 * 筛选标签格子：每格一个文字，setSelectPosition 选中的一格高亮（-1 为不选）。
 */
public class SubTagAdapter extends CommonAdapter<String> {

	/**
	 * -1 matches no position, so no tag starts selected.
	 */
	private int selectPosition = -1;

	public SubTagAdapter(Context context, List<String> data) {
		super(context, data);
	}

	/**
	 * Only stores the position; the caller must call notifyDataSetChanged for the cells to redraw.
	 */
	public void setSelectPosition(int pos) {
		selectPosition = pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.row_subject_tag,
					parent, false);
		}
		TextView textView = (TextView) convertView;
		textView.setText(getItem(position));
		textView.setSelected(position == selectPosition);
		return convertView;
	}

}
