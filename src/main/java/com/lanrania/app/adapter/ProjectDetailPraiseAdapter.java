/*
 * Binds the rows for users who praised a project, using the same row layout and holder type as the
 * followers' adapter. Each row is passed to ProjectDetailAttentionAdapter.bindUser with the fields
 * of the praise's user.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lanrania.app.R;
import com.lanrania.app.activity.ProjectDetailPraisesActivity;

import java.util.List;

/**
 * 点赞的人：每行取 entity.getUser() 的头像、姓名（认证加 V）、公司职位
 */
public class ProjectDetailPraiseAdapter extends CommonAdapter<ProjectDetailPraisesActivity.PraiseEntity> {

	public ProjectDetailPraiseAdapter(Context context, List<ProjectDetailPraisesActivity.PraiseEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectDetailAttentionAdapter.ViewHolder holder;
		if (convertView == null) {
			holder = new ProjectDetailAttentionAdapter.ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.list_item_project_detail_user, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ProjectDetailAttentionAdapter.ViewHolder) convertView.getTag();
		}
		ProjectDetailPraisesActivity.UserEntity user = mData.get(position).getUser();
		// A praise without a user is still bound, with all nulls. A reused row then gets the
		// default avatar and is rebound instead of keeping its old content.
		if (user == null) {
			ProjectDetailAttentionAdapter.bindUser(mContext, holder, null, null, null, null, null);
		} else {
			ProjectDetailAttentionAdapter.bindUser(mContext, holder, user.getLogo(), user.getReal_name(),
					user.getIs_auth(), user.getCompany(), user.getTitle());
		}
		return convertView;
	}
}
