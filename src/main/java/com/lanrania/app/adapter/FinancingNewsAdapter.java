/*
 * Binds funding-news entries to recycled rows. A date header appears where a new date group
 * begins, and a divider line appears otherwise. The category label gets its background colour from
 * whichever of four category sets contains the category text. The label's own layout background is
 * captured once when the row is inflated and restored for categories in no set, so recycled rows
 * never keep a stale colour. Round and praise text fall back to placeholders when they are empty.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanrania.app.R;
import com.lanrania.app.entity.FinanNewEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 融资快讯标签
 * 
 */

public class FinancingNewsAdapter extends CommonAdapter<FinanNewEntity> {
	/**
	 * Key and value are the same string in each map, so the maps act only as sets queried through
	 * containsValue. The four sets share no entries.
	 */
	private Map<String, String> redMap = new HashMap<String, String>();
	private Map<String, String> blueLightMap = new HashMap<String, String>();
	private Map<String, String> orangeMap = new HashMap<String, String>();
	private Map<String, String> greenMap = new HashMap<String, String>();

	public FinancingNewsAdapter(Context context, List<FinanNewEntity> data) {
		super(context, data);
		redMap.put("智能硬件", "智能硬件");
		redMap.put("O2O产业", "O2O产业");
		redMap.put("数据挖掘", "数据挖掘");
		redMap.put("游戏产业", "游戏产业");
		
		blueLightMap.put("社交相关", "社交相关");
		blueLightMap.put("工具软件", "工具软件");
		blueLightMap.put("互联网金融", "互联网金融");
		
		greenMap.put("移动医疗", "移动医疗");
		greenMap.put("企业服务", "企业服务");
		greenMap.put("电子商务", "电子商务");
		
		orangeMap.put("云计算", "云计算");
		orangeMap.put("在线教育", "在线教育");
		orangeMap.put("旅游", "旅游");
		orangeMap.put("其他", "其他");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.row_financing_news,
					null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			// This captures the layout's original drawable before any setBackground call, so rows
			// outside every coloured set can get it back after reuse.
			viewHolder.labelBackground = viewHolder.tv_label.getBackground();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FinanNewEntity entity = getItem(position);
		String header = entity.getDate();
		// Position 0 always shows the header. A later row shows the header only when its date is
		// non-null and differs from the previous row's date. For example, dates A, A, B give
		// header, line, header. A null date after the first row shows the line.
		if (position != 0 && (header == null
				|| header.equals(getItem(position - 1).getDate()))) {
			viewHolder.linearLayout.setVisibility(View.VISIBLE);
			viewHolder.tv_header.setVisibility(View.GONE);
		} else {
			viewHolder.tv_header.setVisibility(View.VISIBLE);
			viewHolder.linearLayout.setVisibility(View.GONE);
			viewHolder.tv_header.setText(header);
		}
		
		// 按分类设置标签背景色
		if (redMap.containsValue(entity.getCategory())) {
			viewHolder.tv_label
					.setBackground(mContext.getResources().getDrawable(
							R.drawable.shape_label_red));
		} else if (greenMap.containsValue(entity.getCategory())) {
			viewHolder.tv_label.setBackground(mContext.getResources()
					.getDrawable(R.drawable.shape_label_green));
		} else if (orangeMap.containsValue(entity.getCategory())) {
			viewHolder.tv_label.setBackground(mContext.getResources()
					.getDrawable(R.drawable.shape_label_orange));
		} else if (blueLightMap.containsValue(entity.getCategory())) {
			viewHolder.tv_label.setBackground(mContext.getResources()
					.getDrawable(R.drawable.shape_label_blue_light));
		} else {
			// Restoring is required because a recycled view may still carry the coloured shape set
			// for its previous row.
			viewHolder.tv_label.setBackground(viewHolder.labelBackground);
		}

		viewHolder.tv_content.setText(entity.getTitle());
		viewHolder.tv_label.setText(entity.getCategory());
		viewHolder.tv_address.setText(entity.getCountry());
		viewHolder.tv_summary.setText(entity.getCompany_description());
		// An empty or null round renders as "|   未知   |". Otherwise the round text sits between
		// the same bars and padding.
		viewHolder.tv_round.setText("|   "
				+ (StringUtils.isNotEmpty(entity.getRounds_detail()) ? entity
						.getRounds_detail() : "未知") + "   |");
		// An empty or null praise count shows as "赞 0".
		viewHolder.tv_praise.setText("赞 "
				+ (StringUtils.isNotEmpty(entity.getPraise_count()) ? entity
						.getPraise_count() : "0"));

		return convertView;
	}
	class FrameLayoutListener implements View.OnClickListener {
		public FrameLayoutListener(int position) {

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			default:
				break;
			}
		}

	}

	static class ViewHolder {

		@ViewInject(R.id.llt_line)
		private LinearLayout linearLayout;

		@ViewInject(R.id.tv_header)
		private TextView tv_header;

		@ViewInject(R.id.tv_content)
		private TextView tv_content;

		@ViewInject(R.id.tv_label)
		private TextView tv_label;

		@ViewInject(R.id.tv_address)
		private TextView tv_address;

		@ViewInject(R.id.tv_summary)
		private TextView tv_summary;

		@ViewInject(R.id.tv_round)
		private TextView tv_round;

		@ViewInject(R.id.tv_praise)
		private TextView tv_praise;

		private Drawable labelBackground;
	}
}
