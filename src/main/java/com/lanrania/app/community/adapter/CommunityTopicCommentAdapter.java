/*
 * Builds the compact comment list inside a topic row, creating each row as a bare TextView instead
 * of inflating a layout. Each line reads the author name in grey followed by " : ", then a blue
 * "@name" when the comment answers someone, then the content.
 */
package com.lanrania.app.community.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrania.app.R;
import com.lanrania.app.adapter.CommonAdapter;
import com.lanrania.app.community.entity.CommunityTopicCommentEntity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CommunityTopicCommentAdapter extends
		CommonAdapter<CommunityTopicCommentEntity> {

	public CommunityTopicCommentAdapter(Context context,
			List<CommunityTopicCommentEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			// The padding is given in pixels, 10 left and right and 8 top and bottom. The TextView
			// itself is the row view, and it carries its holder as its tag.
			viewHolder.textView = new TextView(mContext);
			viewHolder.textView.setPadding(10, 8, 10, 8);
			convertView = viewHolder.textView;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CommunityTopicCommentEntity entity = mData.get(position);
		String ss_name_0 = entity.real_name;
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
		SpannableString ss0 = new SpannableString(ss_name_0);
		ForegroundColorSpan fcs_0 = new ForegroundColorSpan(mContext
				.getResources().getColor(R.color.commnuity_grey));
		ss0.setSpan(fcs_0, 0, ss_name_0.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssBuilder.append(ss0).append(" : ");

		// Whether a comment is a reply depends on to_id, not name2. When to_id is set but name2 is
		// empty, a fixed placeholder name follows the "@". For real_name "A", to_id "7", name2 "B"
		// and content "ok", the row reads "A : @B ok". With an empty to_id it reads "A : ok".
		if (StringUtils.isNotEmpty(entity.to_id)) {
			String s=StringUtils.isNotEmpty(entity.name2)?entity.name2:"匿名";
			StringBuffer sb = new StringBuffer();
			sb.append("@").append(s);
			SpannableString ss1 = new SpannableString(sb);
			ForegroundColorSpan fcs_1 = new ForegroundColorSpan(mContext
					.getResources().getColor(R.color.commnuity_blue));
			ss1.setSpan(fcs_1, 0, sb.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssBuilder.append(ss1).append(" ");
		}
		
		ssBuilder.append(entity.content);
		viewHolder.textView.setText(ssBuilder);
		
		return convertView;
	}

	static class ViewHolder {
		TextView textView;
	}
}
