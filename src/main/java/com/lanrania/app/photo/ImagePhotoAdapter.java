/*
 * Backs a grid of picked photos followed by an add cell: every position below list.size() shows a
 * photo with a visible delete mark, the one past the end shows the add icon, and subclasses change
 * only how an image path becomes a loadable URI.
 */
package com.lanrania.app.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;

import java.util.ArrayList;

/**
 * 选中的本地图片网格，最后一格是“+”（添加），最多 6 张
 */
public class ImagePhotoAdapter extends BaseAdapter {

	private static final int MAX = 6;

	protected Context context;
	protected ArrayList<ImagePhoto> list;
	protected LayoutInflater inflater;

	public ImagePhotoAdapter(Context context, ArrayList<ImagePhoto> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Example: 3 photos give 4 cells with the add cell last; 6 give 6 cells and no add cell.
	 */
	@Override
	public int getCount() {
		// 满 6 张时不再显示“+”
		return list.size() < MAX ? list.size() + 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so callers get null for it.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_image_photo, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < list.size()) {
			holder.iv_delete.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(getImageUri(list.get(position).getImagepath()), holder.iv);
		} else {
			holder.iv_delete.setVisibility(View.GONE);
			// Cancels any load still pending on a recycled view so a late photo cannot replace the
			// add icon.
			ImageLoader.getInstance().cancelDisplayTask(holder.iv);
			holder.iv.setImageResource(R.drawable.icon_photo_add);
		}
		return convertView;
	}

	/**
	 * 本地文件路径
	 */
	protected String getImageUri(String imagepath) {
		return "file://" + imagepath;
	}

	static class ViewHolder {
		ImageView iv;
		ImageView iv_delete;
	}
}
