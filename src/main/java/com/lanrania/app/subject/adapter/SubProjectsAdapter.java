/*
 * Binds project entities to list rows that show a logo, praise count, name, summary, status and
 * city. Each row is inflated once and reused through a holder kept as the view tag, which xUtils
 * fills by annotation injection. When an entity has no logo, the row falls back to a default icon.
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
import com.lanrania.app.entity.SubProjectEntity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SubProjectsAdapter extends CommonAdapter<SubProjectEntity> {
	public SubProjectsAdapter(Context context, List<SubProjectEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.row_subject_project,
					null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SubProjectEntity entity = getItem(position);

		// A non-empty logo is loaded from a fixed host prefix with a "!w100" suffix, using the
		// shared projectOptions.
		if (StringUtils.isNotEmpty(entity.logo)) {
			ImageLoader.getInstance().displayImage(
					"http://images.example/" + entity.logo + "!w100",
					viewHolder.imageView, ZibenApp.projectOptions);
		} else {
			// Cancelling matters for recycled rows: it stops an earlier load for another project
			// from replacing the default icon afterwards.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageView);
			viewHolder.imageView
					.setImageResource(R.drawable.icon_sub_project_default);
		}
		// 点赞数
		String format = mContext.getResources().getString(
				R.string.subject_project_row_praise);
		// The string resource is used as a String.format pattern with praise_count as its only
		// argument. A pattern that needed a second argument would throw
		// MissingFormatArgumentException.
		viewHolder.tv_praise.setText(String.format(format, entity.praise_count));
		viewHolder.tv_name.setText(entity.name);
		viewHolder.tv_summary.setText(entity.intro);
		viewHolder.tv_status.setText(entity.status);
		viewHolder.tv_city.setText(entity.area);
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.iv)
		private ImageView imageView;
		@ViewInject(R.id.tv_praise)
		private TextView tv_praise;
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.tv_tag)
		private TextView tv_tag;
		@ViewInject(R.id.tv_summary)
		private TextView tv_summary;
		@ViewInject(R.id.tv_status)
		private TextView tv_status;
		@ViewInject(R.id.tv_city)
		private TextView tv_city;
	}

}
