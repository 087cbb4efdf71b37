/*
 * Manages a project's picture gallery on the server: it lists the pictures, deletes one when its
 * cell is tapped, and adds new ones from the album picker or the camera. init loads the list
 * through getPics, and every ADD or DEL success calls getPics again, so the grid always shows the
 * server's list. Camera shots go through the crop activity and are written to sdcardTempFile;
 * album picks arrive as a list of paths. Either way the batch in imagePhotos is uploaded through
 * QiniuUploadImagesUitls, and each returned URL reaches addPicsInternet through the Handler. The
 * submit button only returns RESULT_OK, because each change has already been posted by then.
 */
package com.lanrania.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ws.library.widget.listview.ScrollGridView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.ProjectDetailEntity;
import com.lanrania.app.listener.OnRequestQiniuTokenListener;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.photo.ImagePhoto;
import com.lanrania.app.photo.ImagePhotoAdapter1;
import com.lanrania.app.photo.PhotoPickActivity;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.ui.MenuDialog;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.QiniuUploadImagesUitls;
import com.lanrania.app.utils.QiniuUploadUitls;
import com.lanrania.app.utils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_my_project_edit_pics)
public class MyProjectEditPicsActivity extends OwnApplyActivity implements
		MenuDialog.OnSelectPhotoMenuItemListener {
	@ViewInject(R.id.tv_top_title) private TextView tv_title;
	 @ViewInject(R.id.tv_right_top_activity) private TextView tv_right;
	 
	 @ViewInject(R.id.gridView)
	 private ScrollGridView mGridView;
	 /**
	  * ADD, DEL and GET are request codes switched on in onSuccess. Of the codes below,
	  * onActivityResult checks RESULT_REQUEST_PICK_PHOTO, RESULT_REQUEST_PHOTO and
	  * RESULT_REQUEST_SELECT_PHOTO.
	  */
	 private static final int ADD = 10001;
		private static final int DEL = 10002;
		private static final int GET = 10003;
		public static final int RESULT_REQUEST_IMAGE = 100;
		public static final int RESULT_REQUEST_FOLLOW = 1002;
		public static final int RESULT_REQUEST_PICK_PHOTO = 1003;
		public static final int RESULT_REQUEST_PHOTO = 1005;
		public static final int RESULT_REQUEST_SELECT_PHOTO = 1006;
		public static final int RESULT_REQUEST_SELECT_SINGLE = 1007;
		public static final int RESULT_REQUEST_PROJECT_INDUSTRY = 1008;
		/**
		 * Bundle key under which the temp file path survives activity recreation.
		 */
		private static final String STATE_CAMERA_FILE = "camera_file";
		/**
		 * The grid adapter holds this same list object. It is refilled with clear and add rather
		 * than reassigned, so the adapter keeps seeing the current contents.
		 */
		private ArrayList<ImagePhoto> photos;
		/**
		 * The cache dir path is joined to the name with no separator. For example, a dir of
		 * /x/cache gives /x/cachetemp1700000000000.png. One file per activity, kept across
		 * recreation, holds both the camera shot and the cropped result.
		 */
		public File sdcardTempFile = new File((ZibenApp
				.getInstance().getExternalCacheDir())
				+ "temp" + System.currentTimeMillis() + ".png");
		private ImagePhotoAdapter1 adapter;
		private ProjectDetailEntity detailEntity;
		/**
		 * The batch waiting for upload. Each pick or camera shot replaces it, so only the latest
		 * batch is uploaded.
		 */
		ArrayList<ImagePhoto> imagePhotos = null;
		/**
		 * Holds the server's picture records in the same order as photos, so a grid position also
		 * indexes the record whose id a delete sends.
		 */
		private ArrayList<ProjectDetailActivity.ProjectPics> pics;
		
	@Override
	public void onSuccess(String result, int method) {
		LogUtils.d(result);
		CustomProgressDialog.dismiss();
		if(StringUtils.isNotEmpty(result)){
			if(GsonUtils.getCode(result)==1){
			JSONObject j =GsonUtils.getJSONObject(result);
			switch (method) {
			
			case ADD:
				getPics();
				break;
			case DEL:
				getPics();
				break;
			case GET:
				JSONArray array = j.optJSONArray("data");
				 // The server's order is kept, and photos is rebuilt in that order so that index i
				 // in both lists is the same picture.
				 pics = (ArrayList<ProjectDetailActivity.ProjectPics>) GsonUtils.getInstance().fromJson(array.toString(), new TypeToken<ArrayList<ProjectDetailActivity.ProjectPics>>() {}.getType());
					photos.clear();
					for (int i = 0; i < pics.size(); i++) {
						ImagePhoto imagePhoto = new ImagePhoto();
						imagePhoto.setImagepath(pics.get(i).getPic());
						photos.add(imagePhoto);
					}
					adapter.notifyDataSetChanged();
					break;
				}

			}else{
				ToastUtils.makeText(GsonUtils.getMsg(result));
			}
		}
	}

	@Override
	public void init() {
		AppManager.addActivity(this);
		detailEntity = (ProjectDetailEntity)getIntent().getSerializableExtra("obj");
		tv_title.setText("项目图集");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("提交");
		
		photos = new ArrayList<ImagePhoto>();
		adapter = new ImagePhotoAdapter1(this, photos);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				// A position equal to photos.size() is the cell after the last picture, which
				// opens the add menu. For example, with 3 pictures, position 3 adds a picture, and
				// positions 0 to 2 delete pics.get(position).
				if (position == photos.size()) {
					showPhotoSelectMenu();
				} else {
					// The delete is posted at once with no confirmation, and the DEL reply
					// triggers a reload.
					deletePic(pics.get(position).getId());
				}
			}
		});
		
		getPics();
	}
	/**
	 * The argument is the picture record's id, sent as "id" together with the project id.
	 */
	protected void deletePic(String path) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid",detailEntity.getP_id());
		params.addBodyParameter("id",path);
		params.addBodyParameter("token",LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.project-hub.example/project/del_project_pic", params, DEL, this);
	}
	
	private void getPics(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", detailEntity.getP_id());
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.project-hub.example/project/get_project_pic_by_id", params, GET,this);
	}


	@OnClick({R.id.back_top_activity,R.id.tv_right_top_activity,R.id.project_add_item_round})
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.tv_right_top_activity:
			// No extras are needed, since every add and delete has already reached the server.
			Intent it1 = new Intent();
			setResult(RESULT_OK, it1);
			onBackPressed();
			break;
		
		}
	}
	protected void deletePic(View vw, int position) {
		ImageView ivDelete = (ImageView) vw.findViewById(R.id.iv_delete);
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photos.remove((ImagePhoto) adapter.getItem(position));
				adapter.notifyDataSetChanged();
			}
		});
	}
	private void showPhotoSelectMenu() {
		Dialog menuDialog = MenuDialog.createMenuDialog(this, this);
		menuDialog.show();
	}

	@Override
	public void onSelectMenuAlbum(View view, Dialog dialog) {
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

	/**
	 * 跳转到相册
	 */
	public void gotoAblum() {
		Intent photoPickIntent = new Intent(this, PhotoPickActivity.class);
		// Caps the album pick so the gallery totals six. For example, with 4 pictures shown, the
		// picker allows 2 more.
		photoPickIntent.putExtra("EXTRA_MAX", 6-photos.size());
		startActivityForResult(photoPickIntent, RESULT_REQUEST_SELECT_PHOTO);

	}

	/**
	 * 跳转到照相
	 */
	public void gotoTakePicture() {
		// 调用系统的拍照功能
		Intent cameraintent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to sdcardTempFile, so its result intent is not read;
		// the crop step opens that file instead.
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(sdcardTempFile));
		startActivityForResult(cameraintent, RESULT_REQUEST_PICK_PHOTO);

	}

	/**
	 * Saving the path lets a recreated activity use the file the camera wrote. Otherwise the field
	 * initializer would build a new name from a new timestamp.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
		// 拍照
		if (requestCode == MyProjectEditPicsActivity.RESULT_REQUEST_PICK_PHOTO
				&& resultCode == RESULT_OK) {
			// A camera shot is cropped first, and only the crop's result goes on to sentPicToNext.
			startPhotoZoom(Uri.fromFile(sdcardTempFile));
		} else if (requestCode == MyProjectEditPicsActivity.RESULT_REQUEST_PHOTO
				&& resultCode == RESULT_OK) {
			// 处理结果
			sentPicToNext(data);
		
		} else if (requestCode == MyProjectEditPicsActivity.RESULT_REQUEST_SELECT_PHOTO
				&& resultCode == RESULT_OK)// 相册返回
		{
			// Album picks come back under "data" as ImageInfo objects. Their paths become one
			// batch that is uploaded together.
			ArrayList<PhotoPickActivity.ImageInfo> pics = (ArrayList<PhotoPickActivity.ImageInfo>) data
					.getSerializableExtra("data");
			imagePhotos = new ArrayList<ImagePhoto>();
			for (int i = 0; i < pics.size(); i++) {
				ImagePhoto imagePhoto = new ImagePhoto();
				imagePhoto.setImagepath(pics.get(i).path);
				imagePhotos.add(imagePhoto);
			}
			
			addPic();
			

		}
	}

	private void addPic() {
		// The dialog is dismissed by the first onSuccess or upload error that follows.
		CustomProgressDialog.createProgressDialog(this);
		// One token is requested per batch, and the uploads start only once it arrives.
		QiniuUploadImagesUitls.getInstance().prapareToken(
				new OnRequestQiniuTokenListener() {

					@Override
					public void onRequestQiniuToken(String result) {
						// Every image uploads with the same token. Each success posts one
						// add_project_pic request, and each of those triggers a reload. An upload
						// error ends the dialog and is reported.
						for (int i = 0; i < imagePhotos.size(); i++) {
							QiniuUploadImagesUitls.getInstance().uploadImage(
									imagePhotos.get(i).getImagepath(),
									result,
									new QiniuUploadUitls.QiniuUploadUitlsListener() {

										@Override
										public void onSucess(
												String completeUrl) {
											Lg.i("  " + completeUrl);
											// The URL is handed to the handler, so addPicsInternet
											// runs on the main thread whichever thread delivers
											// the upload callback.
											Message msg = handler.obtainMessage(0, completeUrl);
											msg.sendToTarget();
										}

										@Override
										public void onProgress(int progress) {

										}

										@Override
										public void onError(int statusCode,
												String error) {
											CustomProgressDialog.dismiss();
											ToastUtils.makeText("图片上传失败,请重新选择");
										}
									});
						}
					}
				}, new ArrayList<>());
	}
	/**
	 * Created as a field, so it is bound to the main thread's looper. msg.obj carries the uploaded
	 * image URL.
	 */
	Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		String path = msg.obj.toString();
    		addPicsInternet(path);
    	}
    };
	/**
	 * One request is posted per uploaded image. For example, a batch of three images gives three
	 * posts, and three ADD replies, each reloading the list.
	 */
	protected void addPicsInternet(String path) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", detailEntity.getP_id());
		params.addBodyParameter("files", path);
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.project-hub.example/project/add_project_pic", params, ADD,this);
	}

	private void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop of 300 by 300 pixels. With "return-data" set, the crop comes
		// back as a Bitmap under "data" in the result extras, which sentPicToNext reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESULT_REQUEST_PHOTO);
	}

	/**
	 * 将图像上传给服务器
	 * */
	private void sentPicToNext(Intent picdata) {
		// With no extras, the write is skipped and addImagePhoto still uploads sdcardTempFile,
		// which then holds the uncropped camera shot.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");

			ByteArrayOutputStream baos = null;
			BufferedOutputStream bos = null;
			FileOutputStream fos = null;
			try {
				baos = new ByteArrayOutputStream();
				// The bytes written are JPEG at quality 100, whatever the file's .png name says.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] photodata = baos.toByteArray();
				System.out.println(photodata.toString());
				fos = new FileOutputStream(sdcardTempFile);
				bos = new BufferedOutputStream(fos);
				bos.write(photodata);

			} catch (Exception e) {
				e.printStackTrace();
				// A failed compress or write returns here, so nothing is uploaded.
				return;
			} finally {
				// Each stream is closed separately, so a failed close is only logged and does not
				// stop the others from closing.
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
		// Reached after a successful write or when there were no extras; both cases upload the
		// temp file.
		addImagePhoto();
	}

	/**
	 * Makes a one-item batch from the temp file path, replacing any earlier batch, and starts the
	 * upload.
	 */
	private void addImagePhoto() {
		ImagePhoto photo = new ImagePhoto();
		photo.setImagepath(sdcardTempFile.getAbsolutePath());
		imagePhotos = new ArrayList<ImagePhoto>();
		imagePhotos.add(photo);
		addPic();
	}
}
