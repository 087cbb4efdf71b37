/*
 * Shows a post's pictures from an array of image names, one new ImageView per position, sized to
 * fill its cell and fit-centered. Each non-empty name is loaded through xUtils BitmapUtils, and an
 * empty name leaves the view blank. The CallBack crops every loaded bitmap to a 200x200 thumbnail
 * before it is displayed.
 */
package com.lanrania.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import org.apache.commons.lang3.StringUtils;

public class VentureImageAdapter extends BaseAdapter{

	private Context context;
	private String[] pics;
	private BitmapUtils bitmapUtils;
	public VentureImageAdapter(Context context, String[] pics) {
		this.context = context;
		this.pics = pics;
		// One BitmapUtils per adapter instance, reused for every picture it loads.
		bitmapUtils = new BitmapUtils(context);
	}
	
	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call; convertView is not reused.
		ImageView imgView = new ImageView(context);
		imgView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imgView.setMaxWidth(150);
		imgView.setMaxHeight(150);
		if(StringUtils.isNotEmpty(pics[position])) {
			bitmapUtils.display(imgView, "http://images.example/" + pics[position], new CallBack());
		}
		return imgView;
	}
	
	class CallBack extends BitmapLoadCallBack<ImageView> {
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			//set thumbnail
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200);
			container.setImageBitmap(bitmap);
		}
		/**
		 * On failure the ImageView is left as created, with no image set.
		 */
		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
		}
	}
}
