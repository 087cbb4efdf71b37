/*
 * Binds special-subject entities to fixed-width cards for a horizontally arranged list. Each card
 * shows the entity's picture with rounded corners and its subject name. Rows are reused through a
 * holder that xUtils fills by annotation injection and that is kept as the view's tag.
 */
package com.lanrania.app.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public class SubHotHorizontalAdapter extends CommonAdapter<SubSpecialEntity> {

	/**
	 * One options object serves every card. It sets a corner radius of 10 through
	 * RoundedBitmapDisplayer and shows the default project icon while loading and after a failure.
	 * It also caches in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(10))
			.showImageOnLoading(R.drawable.icon_sub_project_default)
			.showImageOnFail(R.drawable.icon_sub_project_default)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public SubHotHorizontalAdapter(Context context, List<SubSpecialEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.row_subject_hot_horizontal, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SubSpecialEntity entity = getItem(position);
		// Every returned card is given a width of 400 and fills its parent's height. LayoutParams
		// take raw pixels, not dp, so the visible width changes with screen density.
		FrameLayout.LayoutParams lp =
				new FrameLayout.LayoutParams(400, ViewGroup.LayoutParams.MATCH_PARENT);
		convertView.setLayoutParams(lp);

		// The picture path is appended to a fixed host prefix with no empty check. A load that
		// fails falls back to the default icon set in options.
		ImageLoader.getInstance().displayImage(
				"http://media.example/" + entity.pic,
				viewHolder.imageView, options);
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
