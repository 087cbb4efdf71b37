/*
 * Binds the rows for users following a project. bindUser and its ViewHolder are package-visible,
 * so other adapters using the same row layout can fill rows the same way. getView only looks up
 * the item and passes its fields to bindUser, which sets the avatar, the name with its badge, and
 * the company-title line.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.app.activity.ProjectDetailAttentionActivity;
import com.lanrania.app.utils.StringTool;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 项目关注的人：头像、姓名（认证加 V）、公司职位
 */
public class ProjectDetailAttentionAdapter extends CommonAdapter<ProjectDetailAttentionActivity.UserEntity> {

	public ProjectDetailAttentionAdapter(Context context, List<ProjectDetailAttentionActivity.UserEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.list_item_project_detail_user, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProjectDetailAttentionActivity.UserEntity entity = mData.get(position);
		bindUser(mContext, holder, entity.getLogo(), entity.getReal_name(), entity.getIs_auth(),
				entity.getCompany(), entity.getTitle());
		return convertView;
	}

	/**
	 * 一行用户：头像、姓名（is_auth 为 "1" 时后面加 V 标）、公司+职位
	 */
	static void bindUser(Context context, ViewHolder holder, String logo, String realName, String isAuth,
			String company, String title) {
		// An empty or null logo shows the default avatar and cancels any pending load, so a reused
		// row does not get the previous user's image.
		if (StringUtils.isNotEmpty(logo)) {
			ImageLoader.getInstance().displayImage("http://images.example/" + logo + "!w50", holder.iv_head);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_head);
			holder.iv_head.setImageResource(R.drawable.icon_project_default_avator);
		}
		String name = StringTool.NULLToString(realName);
		SpannableStringBuilder ssb = new SpannableStringBuilder(name);
		// The badge is a second copy of the name fully replaced by the icon span, so it appears
		// right after the name. It is added only when isAuth is exactly "1" and the name is not
		// empty.
		if ("1".equals(isAuth) && name.length() > 0) {
			SpannableString ss = new SpannableString(name);
			Drawable d = context.getResources().getDrawable(R.drawable.icon_v);
			// Bounds are set to the drawable's own size, which the span needs to measure and draw
			// it.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(ss);
		}
		holder.tv_name.setText(ssb);
		holder.tv_office.setText(StringTool.NULLToString(company) + StringTool.NULLToString(title));
	}

	/**
	 * ProjectDetailPraiseAdapter creates and tags this same holder for its rows.
	 */
	static class ViewHolder {
		@ViewInject(R.id.iv_head)
		ImageView iv_head;
		@ViewInject(R.id.tv_name)
		TextView tv_name;
		@ViewInject(R.id.tv_office)
		TextView tv_office;
	}
}
