/*
 * Binds a list of ActionEntity events to rows of list_item_action_1, reusing recycled row views
 * through a ViewHolder that is kept in the view tag and whose views xUtils injects by id. Each row
 * shows the title, the summary, the month and day of the start time, the area, a coloured applied
 * count set against the limit, and a picture that Universal Image Loader loads asynchronously.
 * Item access, the inflater and the context come from the inherited CommonAdapter.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.app.date.utils.CalenderUtil;
import com.lanrania.app.entity.ActionEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动
 * 
 */
public class ActionAdapter extends CommonAdapter<ActionEntity> {
	private DisplayImageOptions options;
	private Map<Integer, String> map;

	public ActionAdapter(Context context, List<ActionEntity> data) {
		super(context, data);
		// Shared by every row: the logo drawable shows while a picture loads and when a load
		// fails, and results are cached in memory and on disk so that scrolling back does not
		// fetch them again.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.logo)
				.showImageOnLoading(R.drawable.logo).cacheInMemory(true)
				.cacheOnDisk(true).build();
		map = new HashMap<Integer, String>();
		map.put(1, "星期天");
		map.put(2, "星期一");
		map.put(3, "星期二");
		map.put(4, "星期三");
		map.put(5, "星期四");
		map.put(6, "星期五");
		map.put(7, "星期六");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder is injected and stored as the tag; later calls for a recycled view reuse both.
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(
					R.layout.list_item_action_1, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ActionEntity action = getItem(position);
		// start_time is a numeric string in seconds; Long.parseLong throws NumberFormatException
		// on null or non-numeric text. The value is scaled to milliseconds for CalenderUtil, e.g.
		// "1500000000" becomes 1500000000000.
		long startTime = Long.parseLong(action.getStart_time());
		int month = CalenderUtil.getMonth(startTime * 1000);
		int day = CalenderUtil.getDay(startTime * 1000);

		// The divider above the row is hidden only for the first row; both branches are needed
		// because a recycled view may arrive in either state.
		if (position == 0) {
			viewHolder.line.setVisibility(View.GONE);
		} else {
			viewHolder.line.setVisibility(View.VISIBLE);
		}

		viewHolder.tv_title.setText(action.getTitle());
		viewHolder.tv_desc.setText(action.getSummary());
		viewHolder.tv_date.setText(month + "月" + day + "日");
		viewHolder.tv_address.setText(action.getArea());
		// Builds text such as "报名: 12 / 50" in which only the applied count (12) gets the
		// action_txt_1 colour: the span covers the whole apply_person string, and
		// EXCLUSIVE_EXCLUSIVE keeps it from spreading into the limit appended after it.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append("报名: ");
		SpannableString ss = new SpannableString(action.getApply_person());
		ForegroundColorSpan span = new ForegroundColorSpan(mContext
				.getResources().getColor(R.color.action_txt_1));
		ss.setSpan(span, 0, action.getApply_person().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(ss).append(" / " + action.getLimit_person());
		viewHolder.tv_peoples.setText(ssb);
		// The pic value is appended to a fixed image host prefix and loads asynchronously with the
		// shared options.
		ImageLoader.getInstance().displayImage(
				"http://cdn-images.example/" + action.getPic(), viewHolder.imageView,
				options);
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.iv)
		private ImageView imageView;

		@ViewInject(R.id.tv_title)
		private TextView tv_title;

		@ViewInject(R.id.tv_desc)
		private TextView tv_desc;

		@ViewInject(R.id.tv_date)
		private TextView tv_date;

		@ViewInject(R.id.tv_address)
		private TextView tv_address;

		@ViewInject(R.id.tv_peoples)
		private TextView tv_peoples;

		@ViewInject(R.id.line)
		private LinearLayout line;

	}

}
