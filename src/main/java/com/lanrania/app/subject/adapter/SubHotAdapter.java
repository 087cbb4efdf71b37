/*
 * Binds hot-subject entities to recycled rows of an Android list. Each row is inflated once, and
 * xUtils fills a holder from its annotations. The holder is stored as the row's tag, so a recycled
 * row skips the view lookups. getView then fills the logo, name, intro, an area/status line and
 * the praise count from the entity at that position.
 */
package com.lanrania.app.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.adapter.CommonAdapter;
import com.lanrania.app.entity.SubHotEntity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SubHotAdapter extends CommonAdapter<SubHotEntity> {

	public SubHotAdapter(Context context, List<SubHotEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.row_subject_hot,
					null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SubHotEntity entity = getItem(position);
		// A recycled row may still have an image load pending for the entity it showed before.
		// When there is no logo, that task is cancelled before the default icon is set, so a late
		// load cannot overwrite the icon.
		if (StringUtils.isNotEmpty(entity.logo)) {
			ImageLoader.getInstance().displayImage(
					"http://images.example/" + entity.logo + "!w100",
					viewHolder.imageView, ZibenApp.projectOptions);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageView);
			viewHolder.imageView
					.setImageResource(R.drawable.icon_sub_project_default);
		}
		viewHolder.tv_name.setText(entity.name);
		viewHolder.tv_industry.setText(entity.intro);
		// Area and status share one text view. For example, area "X" and status "Y" read "X / Y".
		viewHolder.tv_address.setText(entity.area + " / " + entity.status);
		// StringUtils.isEmpty is true for null as well as "", so a missing or empty praise count
		// is shown as "0".
		viewHolder.tv_foucs
				.setText(StringUtils.isEmpty(entity.praise_count) ? "0"
						: entity.praise_count);
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.iv)
		private ImageView imageView;
		@ViewInject(R.id.tv_title)
		private TextView tv_name;
		@ViewInject(R.id.tv_cate)
		private TextView tv_industry;
		@ViewInject(R.id.tv_address)
		private TextView tv_address;
		@ViewInject(R.id.tv_foucs)
		private TextView tv_foucs;
		@ViewInject(R.id.tv_status)
		private TextView tv_status;
	}

}
