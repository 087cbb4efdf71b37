/*
 * Lets the user pick several images from the device: loadImages fills paths from MediaStore before
 * the grid adapter is attached, taps toggle paths in selected up to max, updateTitle shows the
 * count on the top-right button, and that button returns the choice in selection order as
 * ImageInfo objects. The adapter reads paths and selected directly, so any change to either must
 * be followed by notifyDataSetChanged.
 */
package com.lanrania.app.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrania.app.R;
import com.lanrania.app.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册多选：列出手机里的图片（MediaStore），最多选 EXTRA_MAX 张，
 * “完成”后以 "data" 返回 ArrayList<ImageInfo>
 */
public class PhotoPickActivity extends Activity {

	public static final String EXTRA_MAX = "EXTRA_MAX";

	/** 选中的一张图片 */
	public static class ImageInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/** 图片文件的绝对路径 */
		public String path;
	}

	private int max;
	/** 相册里所有图片的路径，新的在前 */
	private ArrayList<String> paths = new ArrayList<String>();
	/** 已选中的路径，按选择顺序 */
	private ArrayList<String> selected = new ArrayList<String>();
	private TextView tv_right;
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_pick);
		// Without the extra, up to 6 images may be picked.
		max = getIntent().getIntExtra(EXTRA_MAX, 6);

		((TextView) findViewById(R.id.tv_top_title)).setText("相册");
		tv_right = (TextView) findViewById(R.id.tv_right_top_activity);
		tv_right.setVisibility(View.VISIBLE);
		findViewById(R.id.back_top_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});

		// Runs before the adapter is set because nothing notifies the grid after loading.
		loadImages();
		GridView gridView = (GridView) findViewById(R.id.gridView);
		adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// A selected path is always removable; a new one is refused with a toast once max
				// are chosen, e.g. the seventh tap when max is 6.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= max) {
					ToastUtils.makeText("最多选择" + max + "张图片");
				} else {
					selected.add(path);
				}
				updateTitle();
				adapter.notifyDataSetChanged();
			}
		});
		updateTitle();
	}

	/**
	 * 从 MediaStore 读取外部存储上的图片
	 */
	private void loadImages() {
		// Asks only for the file path column, newest first by DATE_ADDED.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the grid empty.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a path are skipped so every grid cell has a file to show.
				if (path != null && path.length() > 0) {
					paths.add(path);
				}
			}
		} finally {
			// The cursor is closed even if reading a row throws.
			cursor.close();
		}
	}

	private void updateTitle() {
		tv_right.setText("完成(" + selected.size() + "/" + max + ")");
	}

	private void finishWithResult() {
		// With nothing chosen the caller gets RESULT_CANCELED and no data.
		if (selected.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			// Each path is wrapped in a Serializable ImageInfo so the list can travel as an Intent
			// extra.
			ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
			for (String path : selected) {
				ImageInfo info = new ImageInfo();
				info.path = path;
				infos.add(info);
			}
			Intent data = new Intent();
			data.putExtra("data", infos);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoPickActivity.this).inflate(R.layout.list_item_photo_pick, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
			String path = paths.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, iv);
			// Check state is recomputed on every bind because grid cells are recycled across
			// positions.
			check.setChecked(selected.contains(path));
			return convertView;
		}
	}
}
