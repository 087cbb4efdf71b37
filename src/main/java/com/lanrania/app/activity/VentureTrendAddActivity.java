/*
 * Lets the user compose a post of text plus up to six images, taken from a gallery picker or shot
 * with the camera and cropped, and then publishes it. Tapping the right-hand title button runs
 * send(). A text-only post goes straight to sendContent(). Otherwise getToken() fetches an upload
 * token, sendpic() starts one upload per image, and each finished upload posts its URL to the
 * handler, which calls sendContent() once the URL count equals the image count. The server reply
 * reaches onSuccess, and sdcardTempFile is shared between camera capture, the saved crop and
 * instance state.
 */
package com.lanrania.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.widget.listview.ScrollGridView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.photo.ImagePhoto;
import com.lanrania.app.photo.ImagePhotoAdapter;
import com.lanrania.app.photo.PhotoPickActivity;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.ui.MenuDialog;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.QiniuUploadUitls;
import com.lanrania.app.utils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 发布动态
 * 
 */
@ContentView(R.layout.activity_venture_add)
public class VentureTrendAddActivity extends OwnApplyActivity implements
		MenuDialog.OnSelectPhotoMenuItemListener {

	@ViewInject(R.id.edt_input)
	private EditText input;

	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_right_top_activity)
	private TextView tv_right;

	@ViewInject(R.id.gridView)
	private ScrollGridView mGridView;

	/* 请求CODE */
	public static final int RESULT_REQUEST_IMAGE = 100;
	public static final int RESULT_REQUEST_FOLLOW = 1002;
	public static final int RESULT_REQUEST_PICK_PHOTO = 1003; // 拍摄照片
	public static final int RESULT_REQUEST_PHOTO = 1005; // 裁剪照片完成
	public static final int RESULT_REQUEST_SELECT_PHOTO = 1006; // 从相册选择照片
	private static final String STATE_CAMERA_FILE = "camera_file";
	/**
	 * Holds the uploaded file URLs for the current send; send() clears it so a retry starts from
	 * zero, while list holds the chosen images and backs the grid adapter.
	 */
	private ArrayList<String> paths = null;
	private ArrayList<ImagePhoto> list;

	int p = -1;

	/**
	 * The no-argument Handler binds to the thread that builds the activity, so upload callbacks
	 * hand their URLs over here and paths is only changed on that thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String path = msg.obj.toString();

			Lg.i("path:" + path);

			paths.add(path);

			// With three images, the third URL brings the size to 3 == 3 and triggers the post. If
			// any upload fails, the count stays short and no post is sent for that attempt.
			if (paths.size() == list.size()) {
				sendContent();
			}
		}

	};

	private ImagePhotoAdapter adapter;

	/**
	 * Called by UtilHttp for the request sent in sendContent. The progress dialog is dismissed
	 * first in every case. Code 1 returns RESULT_OK to the caller and closes the screen; any other
	 * code shows the server's message; an empty reply does nothing more.
	 */
	@Override
	public void onSuccess(String result, int type) {
		LogUtils.d(result);
		CustomProgressDialog.dismiss();
		if (StringUtils.isNotEmpty(result)) {

			int code = GsonUtils.getCode(result);
			if (code == 1) {

				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);

				finish();
			} else {
				ToastUtils.makeText(GsonUtils.getMsg(result));
			}

		}

	}

	@Override
	public void init() {
		AppManager.addActivity(this);
		tv_title.setText("发布动态");
		tv_right.setText("发布");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setTextColor(getResources().getColor(R.color.white));
		paths = new ArrayList<String>();
		list = new ArrayList<ImagePhoto>();
		adapter = new ImagePhotoAdapter(this, list);
		mGridView.setAdapter(adapter);

		// A click at position list.size(), one past the last photo, opens the album picker; any
		// other position arms that item's delete icon.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == list.size()) {
					gotoAblum();
				} else {
					deletePic(view, position);
				}

			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	protected void send() {
		String content = input.getText().toString();
		// Blank text is allowed when at least one image is attached; only blank text with no
		// images is refused.
		if (StringUtils.isEmpty(content) && list.size() == 0) {
			Toast.makeText(getApplicationContext(), "动态内容不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			CustomProgressDialog.createProgressDialog(this);
			// Cleared before any upload starts, so URLs left from an earlier failed attempt don't
			// count toward the handler's size check.
			paths.clear();

			if (list.size() > 0) {
				getToken();
			} else {
				sendContent();
			}
		}
	}

	/**
	 * 获取token
	 */
	private void getToken() {
		RequestParams params = new RequestParams();

		params.addBodyParameter("token", LoginSharePreferences.getToken());
		HttpUtils httpUtils = new HttpUtils();
		// The token is sent as a form body field; on failure the progress dialog is dismissed, so
		// the user can tap publish again.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.venture-app.example/up/get_token",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Lg.i(arg1);
						CustomProgressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "获取token失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Lg.i(responseInfo.result);
						JSONObject jsonObject = GsonUtils
								.getJSONObject(responseInfo.result);
						// optString gives an empty string when "data" is absent, which sendpic
						// then rejects with the same failure toast.
						String token = jsonObject.optString("data");
						sendpic(token);
					}
				});
	}

	protected void sendpic(String pic_token) {
		if (StringUtils.isEmpty(pic_token)) {
			Toast.makeText(getApplicationContext(), "获取token失败",
					Toast.LENGTH_SHORT).show();
			CustomProgressDialog.dismiss();
			return;
		}
		if (list.size() > 0) {
			// Every upload is started at once without waiting for the previous one, so URLs reach
			// paths in the order the uploads finish.
			for (ImagePhoto imag : list) {
				uploadImage(imag.getImagepath(), pic_token);
			}
		}
	}

	// ************************************************************************************ 上传图片
	private void uploadImage(String path, String pic_token) {

		QiniuUploadUitls.getInstance().uploadImage(path, pic_token,
				new QiniuUploadUitls.QiniuUploadUitlsListener() {

					@Override
					public void onSucess(String fileUrl) {
						Lg.i("1111111111111" + fileUrl);
						// Obtaining the message with handler as its target lets sendToTarget
						// deliver the URL to handleMessage.
						Message message = Message.obtain(handler);
						message.obj = fileUrl;
						message.sendToTarget();

					}

					@Override
					public void onProgress(int progress) {

					}

					@Override
					public void onError(int errorCode, String msg) {
						// An error dismisses the dialog but adds nothing to paths, so the size
						// check never matches and sendContent is not reached for this send.
						CustomProgressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "图片上传失败",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	protected void sendContent() {
		String content = input.getText().toString();

		// Each URL is followed by a semicolon: ["a","b"] becomes "a;b;", and a text-only post
		// sends an empty pics field.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < paths.size(); i++) {
			sb.append(paths.get(i)).append(";");
		}
		Lg.i("pics : " + sb.toString());

		RequestParams params = new RequestParams();
		params.addBodyParameter("content", content);
		params.addBodyParameter("pics", sb.toString());
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		// Request type 0 with this activity as the callback routes the reply to onSuccess above.
		UtilHttp.sendPost("https://api.venture-app.example/topic/add_topic", params, 0, this);
	}

	/**
	 * Doesn't remove anything itself; it attaches a listener to the item's iv_delete view, so a
	 * later tap on that icon removes the photo at the position captured now and refreshes the
	 * grid.
	 */
	protected void deletePic(View view, final int position) {
		ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				list.remove((ImagePhoto) adapter.getItem(position));
				adapter.notifyDataSetChanged();

			}
		});
	}

	@OnClick({ R.id.back_top_activity, R.id.iv_photo })
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.iv_photo:
			initPopupWindow();
			break;
		default:
			break;
		}
	}

	private void initPopupWindow() {
		Dialog dialog = MenuDialog.createMenuDialog(this, this);
		dialog.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeping the camera file path lets a camera result that arrives after the activity is
		// recreated still find the file it was written to.
		if (sdcardTempFile != null) {
			outState.putString(STATE_CAMERA_FILE, sdcardTempFile.getAbsolutePath());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String path = savedInstanceState.getString(STATE_CAMERA_FILE);
		if (path != null) {
			sdcardTempFile = new File(path);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera result goes to cropping, the crop result is saved and added, and picker
		// results append one ImagePhoto per returned path; other codes or cancelled results are
		// ignored.
		if (requestCode == RESULT_REQUEST_PICK_PHOTO
				&& resultCode == Activity.RESULT_OK) {
			startPhotoZoom(Uri.fromFile(sdcardTempFile));
		} else if (requestCode == RESULT_REQUEST_PHOTO
				&& resultCode == Activity.RESULT_OK) {
			sentPicToNext(data);
		} else if (requestCode == RESULT_REQUEST_SELECT_PHOTO
				&& resultCode == Activity.RESULT_OK) {

			ArrayList<PhotoPickActivity.ImageInfo> bitmaps = (ArrayList<PhotoPickActivity.ImageInfo>) data
					.getSerializableExtra("data");
			if (bitmaps != null && bitmaps.size() > 0) {
				for (PhotoPickActivity.ImageInfo imageInfo : bitmaps) {
					ImagePhoto photo = new ImagePhoto();
					photo.setImagepath(imageInfo.path);
					list.add(photo);
				}

			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 从相册选择图片
	 */
	public void gotoAblum() {
		Intent intent = new Intent(this, PhotoPickActivity.class);

		// The picker is told how many slots remain; with four images already chosen it allows two
		// more.
		intent.putExtra("EXTRA_MAX", 6 - list.size());
		startActivityForResult(intent, RESULT_REQUEST_SELECT_PHOTO);
	}

	/**
	 * Replaced before each camera shot; the camera output and the saved crop both use the current file.
	 */
	public File sdcardTempFile = new File(ZibenApp.getInstance()
			.getExternalCacheDir() + "temp" + System.currentTimeMillis()
			+ ".png");

	/**
	 * A new timestamped file is made for each shot, so the camera output and the later crop save
	 * use that shot's file.
	 */
	public void gotoTakePicture() {
		sdcardTempFile = new File(ZibenApp.getInstance()
				.getExternalCacheDir() + "temp" + System.currentTimeMillis()
				+ ".png");
		Intent cameraintent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		cameraintent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(sdcardTempFile));
		startActivityForResult(cameraintent, RESULT_REQUEST_PICK_PHOTO);
	}

	/**
	 * 去裁剪照片
	 */
	private void startPhotoZoom(Uri uri) {
		// Requests a 1:1, 300×300 crop returned inline as a bitmap under the "data" extra, which
		// sentPicToNext reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		// 设置为true,直接返回bitmap格式
		intent.putExtra("return-data", true);
		// 设置是否不启用人脸识别
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESULT_REQUEST_PHOTO);
	}

	/**
	 * 保存裁剪后的图片并加入列表
	 */
	private void sentPicToNext(Intent picdata) {

		// When the extras are null nothing is written, and control falls through to addImagePhoto
		// with the current temp file path.
		Bundle bundle = picdata.getExtras();
		if (bundle == null) {

		} else {
			Bitmap photo = bundle.getParcelable("data");
			ByteArrayOutputStream baos = null;
			BufferedOutputStream bos = null;
			FileOutputStream fos = null;

			try {
				baos = new ByteArrayOutputStream();
				// The cropped bitmap is compressed in memory first, then written over the temp
				// file that held the camera output.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] photodata = baos.toByteArray();
				System.out.println(photodata.toString());
				fos = new FileOutputStream(sdcardTempFile);
				bos = new BufferedOutputStream(fos);
				bos.write(photodata);
			} catch (Exception e) {
				e.printStackTrace();
				// Returning here skips addImagePhoto, so a failed save adds no image; the finally
				// block still closes the streams.
				return;
			} finally {

				if (baos != null) {
					try {
						baos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		}

		addImagePhoto();
	}

	private void addImagePhoto() {
		ImagePhoto photo = new ImagePhoto();
		photo.setImagepath(sdcardTempFile.getAbsolutePath());
		// Keeps the six-image cap that the picker limit also enforces; an extra image is dropped,
		// but the adapter is still refreshed.
		if (list.size() < 6) {
			list.add(photo);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSelectMenuAlbum(View view, Dialog dialog) {
		// Each menu choice closes the dialog before starting the next screen.
		dialog.dismiss();
		gotoAblum();
	}

	@Override
	public void onSelectMenuTake(View view, Dialog dialog) {
		dialog.dismiss();
		gotoTakePicture();
	}

	@Override
	public void onSelectMenuCancel(View view, Dialog dialog) {
		dialog.dismiss();
	}

}
