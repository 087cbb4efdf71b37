/*
 * Binds each home-screen project record to a row with a logo, name, intro and an area/status line.
 * Row views are reused through a ViewHolder kept in the view tag. The image display options are
 * shared with Fragment_Home, and so is the map that turns a status code into text.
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
import com.lanrania.app.entity.HomeProjectEntity;
import com.lanrania.app.fragment.Fragment_Home;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HomeProjectAdapter extends CommonAdapter<HomeProjectEntity> {

	public HomeProjectAdapter(Context context, List<HomeProjectEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.row_home_project, null);
			viewHolder = new ViewHolder();
			
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		HomeProjectEntity entity = getItem(position);
		
		if(StringUtils.isNotEmpty(entity.logo)){
			ImageLoader.getInstance().displayImage("http://cdn-main.example/"+ entity.logo+"!w100", viewHolder.pic, Fragment_Home.options);
		}else {
			// Cancelling first keeps an earlier load for this recycled row from replacing the
			// default picture.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.pic);
			viewHolder.pic.setImageResource(R.drawable.icon_home_project_default);
		}
		viewHolder.project_name.setText(entity.project_name);
		viewHolder.project_intro.setText(entity.intro);
		// A product_status with no entry in statusMap yields null, which string concatenation
		// prints as "null" after the slash.
		viewHolder.project_address.setText(entity.area+"/"+Fragment_Home.statusMap.get(entity.product_status));
		
		return convertView;
	}
	
	static class ViewHolder {
		@ViewInject(R.id.iv_pic)
		private ImageView pic;
		@ViewInject(R.id.tv_project_name)
		private TextView project_name;
		@ViewInject(R.id.tv_project_intro)
		private TextView project_intro;
		@ViewInject(R.id.tv_project_address)
		private TextView project_address;
	}

}
