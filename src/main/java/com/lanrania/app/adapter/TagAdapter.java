package com.lanrania.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.lanrania.app.R;

/**
 * 标签 adapter of the flow lists: one TextView per tag. The list is read live, so the caller may
 * change it and call notifyDataSetChanged.
 */
public class TagAdapter extends CommonAdapter<String> {

	public TagAdapter(Context context, List<String> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.list_item_tag, parent, false);
		}
		((TextView) convertView).setText(mData.get(position));
		return convertView;
	}
}
