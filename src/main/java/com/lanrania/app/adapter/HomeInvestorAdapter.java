/*
 * Binds each home-screen investor record to a row with an avatar, a real name and a strip of
 * industry tags. The row view and its ViewHolder are created once and then reused through the view
 * tag. The industry string is split into words, and a nested TagAdapter renders them inside the
 * row's CustomListView. That list view is hidden when there is nothing to show.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ws.library.widget.circle.CircleImageView;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.entity.HomeInvestorEntity;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HomeInvestorAdapter extends CommonAdapter<HomeInvestorEntity> {

	public HomeInvestorAdapter(Context context, List<HomeInvestorEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.row_home_investor, null);
			viewHolder = new ViewHolder();
			
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		HomeInvestorEntity entity = getItem(position);
		
		// logo is a path relative to the CDN host and loads with the app-wide avatarOptions. An
		// empty logo shows the default avatar.
		if(StringUtils.isNotEmpty(entity.logo)) {
			ImageLoader.getInstance().displayImage("http://cdn-app.example/"+ entity.logo, viewHolder.avatar, ZibenApp.getInstance().avatarOptions);
		} else {
			// Cancelling first stops a leftover load for the row's previous investor from
			// overwriting the default avatar.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.avatar);
			viewHolder.avatar.setImageResource(R.drawable.icon_project_default_avator);
		}
		
		viewHolder.investor_name.setText(entity.real_name);
		
		// industry is a space-separated list of tags
		if(StringUtils.isNotEmpty(entity.industry) && !"null".equals(entity.industry)) {
			// Splits on a single space. "医疗 教育" gives two tags, while a double space yields an
			// empty tag between them.
			String[] labels = entity.industry.split(" ");
			if(labels!= null){
				// Visibility is set in every branch because a recycled row may still show or hide
				// the tags of its previous item.
				viewHolder.cListView.setVisibility(View.VISIBLE);
				
				List<String> labelList = Arrays.asList(labels);
				
				viewHolder.cListView.setDividerHeight(15);
				viewHolder.cListView.setDividerWidth(20);
				
				// A fresh TagAdapter is built on every bind, so the strip always reflects this
				// position's tags.
				viewHolder.cListView.setAdapter(new TagAdapter(mContext, labelList));
				viewHolder.cListView.setOnItemClickListener(new OnItemClickListener() {
				  
					// Tapping a tag has no effect.
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

				  }
				});
			}else {
				viewHolder.cListView.setVisibility(View.GONE);
			}
		} else {
			viewHolder.cListView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		@ViewInject(R.id.avatar)
		private CircleImageView avatar;
		@ViewInject(R.id.tv_investor_name)
		private TextView investor_name;
		@ViewInject(R.id.tv_investor_identity)
		private TextView investor_indentity;
		@ViewInject(R.id.tv_investor_attention)
		private TextView investor_attention;
		@ViewInject(R.id.listView)
		private CustomListView cListView;
	}

}
