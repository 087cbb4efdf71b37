/*
 * A plain BaseAdapter over a list of funding-news entries. It shows a date header at the start of
 * each date group. Entries whose com_location is "in" get a detailed layout with summary and time;
 * all others get a compact layout. Logos are loaded through ImageLoader from a URL built from the
 * logo key. Views are recycled through ItemViewHolder, so every branch sets the visibility of both
 * layouts.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.app.entity.Finanl_newsEntity;

import java.util.List;

/**
 * 功能简述: 融资快讯填配器
 */

public class Finanl_newsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Finanl_newsEntity> entities;

	public Finanl_newsAdapter(Context context, List<Finanl_newsEntity> entities) {
		mInflater = LayoutInflater.from(context);
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_item_finanl_list, null);
			itemViewHolder = new ItemViewHolder();
			ViewUtils.inject(itemViewHolder, convertView);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}

		Finanl_newsEntity entity = entities.get(position);
		// The first row always shows its date. A later row shows its date only when it differs
		// from the previous row's. For example, A, A, B gives shown, hidden, shown. The date field
		// must be non-null for rows after the first because equals is called on it.
		if (position == 0) {
			itemViewHolder.tvDate.setVisibility(View.VISIBLE);
			itemViewHolder.tvDate.setText(entity.date);

		} else {

			if (!(entities.get(position).date.equals(entities
					.get(position - 1).date))) {
				itemViewHolder.tvDate.setVisibility(View.VISIBLE);
				itemViewHolder.tvDate.setText(entity.date);
			} else {
				itemViewHolder.tvDate.setVisibility(View.GONE);
			}
		}

		// com_location must be non-null because equals is called on it. Each branch sets both
		// containers' visibility, since a recycled row may have shown the other layout.
		if (entity.com_location.equals("in")) {
			itemViewHolder.rlItem1.setVisibility(View.VISIBLE);
			itemViewHolder.lltItem2.setVisibility(View.GONE);
			itemViewHolder.name.setText(entity.invse_title);
			itemViewHolder.summary.setText(entity.invse_des);
			itemViewHolder.time.setText(entity.date);
			itemViewHolder.cate.setText(entity.com_scope_name);
			itemViewHolder.address.setText(entity.provice + " " + entity.city);
			// The image URL is the host path plus com_logo plus ".png!250". Both layouts use the
			// same pattern.
			ImageLoader.getInstance().displayImage(
					"http://img.example/p/"
							+ entity.com_logo + ".png!250", itemViewHolder.pic);

		} else {
			itemViewHolder.lltItem2.setVisibility(View.VISIBLE);
			itemViewHolder.rlItem1.setVisibility(View.GONE);
			itemViewHolder.singleName.setText(entity.invse_title);
			itemViewHolder.singleCate.setText(entity.com_scope_name);
			// Province and city are joined with a single space. A null part prints as "null".
			itemViewHolder.singleAddrss.setText(entity.provice + " "
					+ entity.city);
			ImageLoader.getInstance().displayImage(
					"http://img.example/p/"
							+ entity.com_logo + ".png!250",
					itemViewHolder.singleImage);

		}

		return convertView;
	}

	static class ItemViewHolder {
		@ViewInject(R.id.tv_date)
		TextView tvDate;

		@ViewInject(R.id.rl_item_1)
		RelativeLayout rlItem1;

		@ViewInject(R.id.name)
		TextView name;

		@ViewInject(R.id.summary)
		TextView summary;

		@ViewInject(R.id.time)
		TextView time;

		@ViewInject(R.id.cate)
		TextView cate;

		@ViewInject(R.id.address)
		TextView address;

		@ViewInject(R.id.pic)
		ImageView pic;

		@ViewInject(R.id.llt_item_2)
		LinearLayout lltItem2;

		@ViewInject(R.id.rl)
		RelativeLayout rl;

		@ViewInject(R.id.single_name)
		TextView singleName;

		@ViewInject(R.id.single_address)
		TextView singleAddrss;

		@ViewInject(R.id.single_cate)
		TextView singleCate;

		@ViewInject(R.id.single_image)
		ImageView singleImage;

	}

}
