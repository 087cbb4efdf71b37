/*
 * Binds collected projects to row_subject_project rows, showing the logo, project name and intro;
 * the ViewHolder is injected once per inflated row and then reused from the view tag. Logos load
 * through Universal Image Loader with the app-wide ZibenApp.projectOptions.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.entity.CollectProjectEntity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 收藏项目
 * 
 */
public class CollectProjectAdapter extends CommonAdapter<CollectProjectEntity> {

	public CollectProjectAdapter(Context context, List<CollectProjectEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(R.layout.row_subject_project, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CollectProjectEntity project = getItem(position);
		
		// A non-empty logo is requested with the "!w100" suffix appended to its path. Otherwise
		// any pending load for this recycled ImageView is cancelled first, so an earlier row's
		// image cannot arrive later and replace the default icon.
		if(StringUtils.isNotEmpty(project.logo)){
			ImageLoader.getInstance().displayImage("http://cdn-projects.example/" + project.logo + "!w100",
					viewHolder.imageView, ZibenApp.projectOptions);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageView);
			viewHolder.imageView.setImageResource(R.drawable.icon_sub_project_default);
		}
		// The rl_layout section of the shared row layout is hidden for every collected project.
		viewHolder.layout.setVisibility(View.GONE);
		viewHolder.tv_name.setText(project.project_name);
		viewHolder.tv_summary.setText(project.intro);
		return convertView;
	}

	static class ViewHolder {

		@ViewInject(R.id.rl_layout)
		private RelativeLayout layout;
		
		@ViewInject(R.id.iv)
		private ImageView imageView;

		@ViewInject(R.id.tv_name)
		private TextView tv_name;

		@ViewInject(R.id.tv_summary)
		private TextView tv_summary;

		@ViewInject(R.id.tv_status)
		private TextView tv_status;

		@ViewInject(R.id.tv_tag)
		private TextView tv_tag;

		@ViewInject(R.id.tv_city)
		private TextView tv_city;

		@ViewInject(R.id.tv_praise)
		private TextView tv_praise;
	}

}
