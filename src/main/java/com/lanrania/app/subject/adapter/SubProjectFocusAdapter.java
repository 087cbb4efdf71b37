/*
 * Fills each row of the people following a project with avatar, name and a company / title line;
 * views are found once by xUtils injection into a holder kept as the row's tag.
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
import com.lanrania.app.entity.SubProjectFoucsEntity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 关注项目的人：头像、姓名、公司 / 职位。
 */
public class SubProjectFocusAdapter extends CommonAdapter<SubProjectFoucsEntity> {

	public SubProjectFocusAdapter(Context context,
			List<SubProjectFoucsEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.row_subject_project_focus, null);
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SubProjectFoucsEntity entity = getItem(position);
		// The avatar URL is the logo key with a width suffix, loaded with the app-wide avatar
		// options.
		ImageLoader.getInstance().displayImage(
				"http://media.example/" + entity.logo + "!w80",
				viewHolder.avatar, ZibenApp.getInstance().avatarOptions);
		viewHolder.tv_name.setText(entity.real_name);
		// 公司 / 职位，空的不显示
		StringBuilder sb = new StringBuilder();
		// Blank parts are left out and kept parts trimmed: company " A " and title "B" give "A /
		// B", only a title gives "B", and both blank give empty text, which also clears a recycled
		// row.
		if (StringUtils.isNotBlank(entity.company)) {
			sb.append(entity.company.trim());
		}
		if (StringUtils.isNotBlank(entity.title)) {
			if (sb.length() > 0) {
				sb.append(" / ");
			}
			sb.append(entity.title.trim());
		}
		viewHolder.tv_office.setText(sb);
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.avatar)
		private CircleImageView avatar;
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.tv_office)
		private TextView tv_office;
	}

}
