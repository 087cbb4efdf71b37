/*
 * Fills a grid of topics, each cell a rounded image and the topic name, reusing cells through a
 * view holder injected by xUtils.
 */
package com.lanrania.app.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanrania.app.R;
import com.lanrania.app.adapter.CommonAdapter;
import com.lanrania.app.entity.SubSpecialEntity;

import java.util.List;

/**
 * 专题网格：每格显示专题图片和名称。
 */
public class SubSpecialAdapter extends CommonAdapter<SubSpecialEntity> {

	/**
	 * Built once per adapter: corners rounded with radius 10, the default project icon while
	 * loading and on failure, and caching in memory and on disk so scrolling back does not
	 * refetch.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(10))
			.showImageOnLoading(R.drawable.icon_sub_project_default)
			.showImageOnFail(R.drawable.icon_sub_project_default)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public SubSpecialAdapter(Context context, List<SubSpecialEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.row_subject_special,
					parent, false);
			viewHolder = new ViewHolder();
			// Injection runs once per inflated cell; recycled cells take the holder from the tag.
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SubSpecialEntity entity = getItem(position);
		// The image URL is the entity's pic appended to a fixed base.
		ImageLoader.getInstance().displayImage(
				"http://images.example/" + entity.pic, viewHolder.imageView,
				options);
		viewHolder.tv_name.setText(entity.subject_name);
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.iv)
		private ImageView imageView;
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
	}

}
