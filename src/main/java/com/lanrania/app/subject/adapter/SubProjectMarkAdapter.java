/*
 * Shows a project's dated mark entries, each with a coloured tag label and its content text.
 * getColorIndex finds the position of the entry's tag text in labels, and that index picks the
 * background drawable from marks. The two arrays must therefore keep the same length and the same
 * order.
 */
package com.lanrania.app.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanrania.app.R;
import com.lanrania.app.adapter.CommonAdapter;
import com.lanrania.app.entity.SubProjectMarkEntity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SubProjectMarkAdapter extends CommonAdapter<SubProjectMarkEntity> {

	/**
	 * Parallel to labels: entry i here is the background used for labels[i].
	 */
	private int[] marks = { R.drawable.shape_sub_project_mark_product,
			R.drawable.shape_sub_project_mark_market,
			R.drawable.shape_sub_project_mark_finance,
			R.drawable.shape_sub_project_mark_team,
			R.drawable.shape_sub_project_mark_operate,
			R.drawable.shape_sub_project_mark_media };

	private String[] labels = { "产品", "市场", "融资", "团队", "运营", "媒体" };

	public SubProjectMarkAdapter(Context context,
			List<SubProjectMarkEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.row_subject_project_mark, null);
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SubProjectMarkEntity entity = getItem(position);
		viewHolder.tv_date.setText(entity.dateline);
		// For example, a tag equal to labels[2] gives index 2, which selects the third drawable in
		// marks.
		int colorindex = getColorIndex(entity.tag);
		viewHolder.tv_mark_label.setBackgroundResource(marks[colorindex]);
		viewHolder.tv_mark_label.setText(entity.tag);
		// Null or empty content becomes "", which also clears text that a recycled row kept.
		viewHolder.tv_content
				.setText(StringUtils.isNotEmpty(entity.content) ? entity.content
						: "");

		return convertView;
	}

	/**
	 * Scans every label, so the last match wins. A tag with no match, null included, keeps the
	 * default 0 and gets the first drawable.
	 */
	private int getColorIndex(final String tag) {
		int index = 0;
		for (int i = 0; i < labels.length; i++) {
			if (labels[i].equals(tag)) {
				index = i;
			}
		}
		return index;
	}

	static class ViewHolder {
		@ViewInject(R.id.tv_date)
		private TextView tv_date;
		@ViewInject(R.id.tv_mark_label)
		private TextView tv_mark_label;
		@ViewInject(R.id.tv_content)
		private TextView tv_content;
	}

}
