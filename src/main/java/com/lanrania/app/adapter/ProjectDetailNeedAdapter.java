/*
 * Binds one ParterEntity per ListView row, filling the office, cooperation, salary, content and
 * date text fields. Each row view is inflated once, its TextViews are filled by xUtils annotation
 * injection into a Holder kept in the view's tag, and recycled rows reuse that Holder. Rows come
 * from mData, inherited from CommonAdapter, by position.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanrania.app.R;
import com.lanrania.app.date.utils.DateUtil;
import com.lanrania.app.entity.ProjectDetailEntity;
import com.lanrania.app.utils.StringTool;

import java.util.List;

public class ProjectDetailNeedAdapter extends CommonAdapter<ProjectDetailEntity.ParterEntity> {
	public ProjectDetailNeedAdapter(Context context, List<ProjectDetailEntity.ParterEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.list_item_project_detail_need, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ProjectDetailEntity.ParterEntity entity = mData.get(position);
		holder.tv_office.setText(StringTool.NULLToString(entity.getType2()));
		holder.tv_coop.setText(StringTool.NULLToString(entity.getItem1()));
		holder.tv_salary.setText(StringTool.NULLToString(entity.getItem3()));
		holder.tv_content.setText(StringTool.NULLToString(entity.getContent()));
		// Long.parseLong throws NumberFormatException when the dateline is null or not a plain
		// number, so every entity must carry a numeric dateline.
		holder.tv_date.setText(DateUtil.getTime(Long.parseLong(entity.getDateline())));
		return convertView;
	}

	static class Holder {
		@ViewInject(R.id.tv_office)
		private TextView tv_office;
		@ViewInject(R.id.tv_coop)
		private TextView tv_coop;
		@ViewInject(R.id.tv_salary)
		private TextView tv_salary;
		@ViewInject(R.id.tv_content)
		private TextView tv_content;
		@ViewInject(R.id.tv_date)
		private TextView tv_date;
	}
}
