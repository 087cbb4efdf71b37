/*
 * Shows a contact's history as rows of list_item_contacts_details, taken from either a work list
 * or an education list. When the work list is non-null, it alone drives both getCount and getView,
 * so the education list appears only when the work list is null. With both lists null, the count
 * is 0 and no row is built. Each row has a date range, a heading line and a content line, and the
 * heading and content are hidden when their data is empty.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanrania.app.R;
import com.lanrania.app.entity.EduEntity;
import com.lanrania.app.entity.WorkEntity;
import com.lanrania.app.listener.ClickSpan;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 联系人详情
 * 
 */
public class ContactsDetailsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<EduEntity> eduEntities;
	private List<WorkEntity> workEntities;
	private Context context;

	public ContactsDetailsAdapter(Context context,
			List<WorkEntity> workEntities, List<EduEntity> eduEntities) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.eduEntities = eduEntities;
		this.workEntities = workEntities;
	}

	@Override
	public int getCount() {
		// Uses the same precedence as getView: the work list wins whenever it is non-null, even if
		// it is empty.
		return workEntities != null ? workEntities.size()
				: eduEntities != null ? eduEntities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values (null and 0); getView reads the lists directly
		// by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_contacts_details,
					null);
			holder = new ViewHolder();
			// Setting the tag before injection is harmless, because the tag holds the same holder
			// object that inject then fills.
			convertView.setTag(holder);
			ViewUtils.inject(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (workEntities != null) {
			WorkEntity workEntity = workEntities.get(position);
			// The range renders as the start value, a full-width dash, then the end value.
			holder.tv_date.setText(workEntity.getStart_date() + " － "
					+ workEntity.getEnd_date());
			// The heading hides only when both company and post are empty; otherwise the two are
			// concatenated with no separator. Visibility is set in both branches because rows are
			// recycled.
			if (StringUtils.isEmpty(workEntity.getCompany())
					&& StringUtils.isEmpty(workEntity.getPost())) {
				holder.tv_company.setVisibility(View.GONE);
			} else {
				holder.tv_company.setVisibility(View.VISIBLE);
				holder.tv_company.setText(workEntity.getCompany()
						+ workEntity.getPost());
			}
			if (StringUtils.isEmpty(workEntity.getContent())) {
				holder.tv_content.setVisibility(View.GONE);
			} else {
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText(workEntity.getContent());
			}
		} else if (eduEntities != null) {
			EduEntity eduEntity = eduEntities.get(position);
			holder.tv_date.setText(eduEntity.getStart_date() + " － "
					+ eduEntity.getEnd_date());
			if (StringUtils.isEmpty(eduEntity.getSchool())
					&& StringUtils.isEmpty(eduEntity.getProfessional())) {
				holder.tv_company.setVisibility(View.GONE);
			} else {
				holder.tv_company.setVisibility(View.VISIBLE);
				// The heading starts with the certificate in square brackets, all covered by a
				// ClickSpan built from that same bracketed text, followed by school and
				// professional with no separators, e.g. "[X]SchoolMajor".
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				String linkStr = "[" + eduEntity.getCertificate() + "]";
				SpannableString ss = new SpannableString(linkStr);
				ClickSpan clickSpan = new ClickSpan(context, ss.toString());
				ss.setSpan(clickSpan, 0, linkStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(ss);
				ssb.append(eduEntity.getSchool());
				ssb.append(eduEntity.getProfessional());
				holder.tv_company.setText(ssb);
			}
			// The content line follows the same rule as in the work branch: hidden when empty,
			// otherwise shown and filled.
			if (StringUtils.isEmpty(eduEntity.getContent())) {
				holder.tv_content.setVisibility(View.GONE);
			} else {
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText(eduEntity.getContent());
			}
		}

		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.llt)
		private RelativeLayout layout;
		@ViewInject(R.id.tv_date)
		private TextView tv_date;
		@ViewInject(R.id.tv_company)
		private TextView tv_company;
		@ViewInject(R.id.tv_content)
		private TextView tv_content;
		@ViewInject(R.id.line_2)
		private TextView tv_line;

	}
}
