/*
 * Feeds a dropdown of plain strings, one row per entry, where each inflated row is itself the
 * TextView.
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
 * 筛选下拉列表：每行一个文字。列表由调用方修改后 notifyDataSetChanged。
 */
public class CateAdapter extends CommonAdapter<String> {

	public CateAdapter(Context context, List<String> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the row's layout params; the
			// root must be a TextView for the cast below.
			convertView = mLayoutInflater.inflate(R.layout.row_subject_cate,
					parent, false);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}

}
