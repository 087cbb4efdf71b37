/*
 * Renders category names one per row. The row at the public index field gets a highlight color and
 * every other row gets the normal color. index is read on each getView, so a new value takes
 * effect at the next redraw.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanrania.app.R;
import com.lanrania.app.entity.CateEntity;

import java.util.List;

/**
 * 筛选弹窗的列表：每行一个名称，index 行高亮（-1 为都不高亮）。
 */
public class CommonAreaAdapter extends CommonAdapter<CateEntity> {

	public int index = -1;

	public CommonAreaAdapter(Context context, List<CateEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are reused through the ViewHolder stored as the view's tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.list_item_common_area, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_name.setText(getItem(position).getName());
		// Both colors are set on every bind, so a reused row that was highlighted goes back to
		// normal.
		viewHolder.tv_name.setTextColor(mContext.getResources().getColor(
				position == index ? R.color.main_tab_col : R.color.area_item_text));
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
	}
}
