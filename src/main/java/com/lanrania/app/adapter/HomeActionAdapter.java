/*
 * Binds each home-screen activity record to a row showing its picture, title and an applicant
 * line. Rows are recycled: a row is inflated once, its views are injected into a ViewHolder, and
 * the holder is kept as the view's tag so later binds read it back. The item data, inflater and
 * context come from the CommonAdapter base.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.app.entity.HomeActionEntity;
import com.lanrania.app.fragment.Fragment_Home;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HomeActionAdapter extends CommonAdapter<HomeActionEntity> {

	public HomeActionAdapter(Context context, List<HomeActionEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means there is no recycled row to reuse, so the layout is inflated
		// and its views are looked up only here.
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.row_home_action, null);
			viewHolder = new ViewHolder();
			
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		HomeActionEntity entity = getItem(position);
		
		// pic is a path relative to the CDN host. An empty pic shows the default picture.
		if(StringUtils.isNotEmpty(entity.pic)) {
			ImageLoader.getInstance().displayImage("http://cdn-app.example/"+entity.pic, viewHolder.pic, Fragment_Home.options);
		} else {
			// Cancelling first stops a pending load for the row's previous item from later
			// replacing the default picture.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.pic);
			viewHolder.pic.setImageResource(R.drawable.icon_home_project_default);
		}
		
		viewHolder.action_name.setText(entity.title);
		
		

        // Builds the applicant text. For example, apply_person "12" and limit_person "30" give
        // 报名：12/30, with only 12 coloured.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("报名：");

        // applicant count is highlighted, the limit stays in the default color
        SpannableString ss = new SpannableString(entity.apply_person);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.holo_blue_dark));
        // The span covers the whole count. EXCLUSIVE_EXCLUSIVE keeps it from spreading onto the
        // "/" and the limit appended after it.
        ss.setSpan(colorSpan, 0, entity.apply_person.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(ss);

        ssb.append("/"+entity.limit_person);
        viewHolder.action_apply.setText(ssb);
		
		
		return convertView;
	}
	
	static class ViewHolder {
		@ViewInject(R.id.iv_pic)
		private ImageView pic;
		@ViewInject(R.id.tv_action_name)
		private TextView action_name;
		@ViewInject(R.id.tv_action_apply)
		private TextView action_apply;
		
	}

}
