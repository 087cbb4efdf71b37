/*
 * Lists project members, each with a circular avatar, user name, post and intro. Rows are reused
 * through a tag-stored holder that xUtils fills by annotation injection.
 */
package com.lanrania.app.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ws.library.widget.circle.CircleImageView;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.adapter.CommonAdapter;
import com.lanrania.app.entity.SubProjectMemberEntity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SubProjectMemberAdapter extends
		CommonAdapter<SubProjectMemberEntity> {
	public SubProjectMemberAdapter(Context context,
			List<SubProjectMemberEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.row_subject_project_member_1, null);
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SubProjectMemberEntity entity = getItem(position);
		// The avatar address is a fixed host prefix, then the logo value, then a "!w80" suffix.
		// Display settings come from the application-wide avatarOptions.
		ImageLoader.getInstance().displayImage(
				"http://media.example/" + entity.logo + "!w80",
				viewHolder.avatar, ZibenApp.getInstance().avatarOptions);
		viewHolder.tv_name.setText(entity.user_name);
		// Null or empty post and intro are shown as "". This also clears text left in a recycled
		// row.
		viewHolder.tv_office
				.setText(StringUtils.isNotEmpty(entity.post) ? entity.post : "");
		viewHolder.tv_intro
				.setText(StringUtils.isNotEmpty(entity.intro) ? entity.intro
						: "");

		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.avatar)
		private CircleImageView avatar;
		@ViewInject(R.id.tv_username)
		private TextView tv_name;
		@ViewInject(R.id.tv_office)
		private TextView tv_office;
		@ViewInject(R.id.tv_intro)
		private TextView tv_intro;
	}

}
