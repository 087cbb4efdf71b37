/*
 * Shows category names in a grid. Tapping a cell flips that entity's selected flag and redraws, so
 * the cell's selected state follows the flag. The selection is kept in the entities themselves,
 * which getEntities returns to whoever reads the choice.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 项目领域九宫格：点一下格子切换选中状态，选中的格子高亮。
 */
public class IndustryAdapter extends CommonAdapter<CateEntity> {

	public IndustryAdapter(Context context, ArrayList<CateEntity> data) {
		super(context, data);
	}

	/**
	 * Returns the very list passed in, so the flags toggled here are visible on it.
	 */
	public List<CateEntity> getEntities() {
		return mData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.grid_item_industry, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CateEntity entity = getItem(position);
		viewHolder.tv_name.setText(entity.getName());
		viewHolder.tv_name.setSelected(entity.isSelected());
		// A new listener is set on each bind, so a reused cell always toggles the entity now at
		// its position.
		viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				entity.setSelected(!entity.isSelected());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
	}
}
