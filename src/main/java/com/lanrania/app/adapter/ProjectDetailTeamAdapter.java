/*
 * Fills team-member rows with an avatar, a name and a title from TeamEntity items, reusing row
 * views through a tagged ViewHolder whose fields xUtils injects. The int k passed at construction
 * is a display flag: a value of 1 switches names to the main tab colour.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.app.activity.ProjectDetailTeamActivity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProjectDetailTeamAdapter extends CommonAdapter<ProjectDetailTeamActivity.TeamEntity> {
	int k;

	public ProjectDetailTeamAdapter(Context context, List<ProjectDetailTeamActivity.TeamEntity> data, int k) {
		super(context, data);
		this.k = k;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.list_item_project_detail_team, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProjectDetailTeamActivity.TeamEntity entity = mData.get(position);
		// A row with a logo loads it asynchronously by its path. Without one, the pending load for
		// this recycled ImageView is cancelled first, so an earlier row's image cannot arrive
		// later and replace the default avatar.
		if (StringUtils.isNotEmpty(entity.getUser_logo())) {
			ImageLoader.getInstance().displayImage("http://cdn.example/" + entity.getUser_logo() + "!w50", holder.iv_head);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_head);
			holder.iv_head.setImageResource(R.drawable.icon_project_default_avator);
		}
		// Only k equal to 1 changes the colour; any other value keeps the layout's text colour.
		if (k == 1) {
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.main_tab_col));
		}
		holder.tv_name.setText(entity.getReal_name());
		holder.tv_intro.setText(entity.getTitle());
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.iv_head)
		private ImageView iv_head;
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.tv_intro)
		private TextView tv_intro;
	}
}
