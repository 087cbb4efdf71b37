/*
 * Edits an existing project. init fills the form from the ProjectDetailEntity passed as the "obj"
 * extra, then fetches category data (industries, stages, scales, rounds) into cateDataEntity
 * through getArea. onSuccess handles both that reply and the save reply. The pickers (wheel
 * popups, the industry activity and the area dialog) write into the key_project_* fields, and save
 * reads those fields together with the edit texts, validates them and posts them. A code-1 reply
 * to the save returns RESULT_OK to the caller. The logo travels from the camera or album through a
 * crop and the shared temp file to an upload, whose returned key replaces key_project_logo.
 */
package com.lanrania.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ws.library.widget.circle.CircleImageView;
import com.ws.library.widget.listview.ScrollGridView;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.CateDataEntity;
import com.lanrania.app.entity.ProjectDetailEntity;
import com.lanrania.app.listener.OnRequestQiniuTokenListener;
import com.lanrania.app.listener.OnWheelSelectCityListener;
import com.lanrania.app.listener.OnWheelSelectItemListener;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.ui.MenuDialog;
import com.lanrania.app.ui.MutilWheelPopupWindow;
import com.lanrania.app.ui.SingleWheelPopupWindow;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.InputMethodUtils;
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
import org.json.JSONObject;

/**
 * The injected layout is the one used for adding a project; init hides its grid, picture tag and
 * finance sections, which this edit screen does not use.
 */
@ContentView(R.layout.activity_project_add)
public class MyProjectEditActivtiy extends OwnApplyActivity implements
		MenuDialog.OnSelectPhotoMenuItemListener {

	/**
	 * Request codes passed to UtilHttp.sendPost and handed back to onSuccess, so one callback can
	 * tell the category reply from the save reply.
	 */
	public static final int GET_AREA = 1001;
	public static final int COMMIT_DATA = 1002;

	@ViewInject(R.id.layout_finanl_need)
	private LinearLayout financeLayout;
	@ViewInject(R.id.linearLayout_web)
	private LinearLayout webLayout;
	@ViewInject(R.id.iv_logo)
	private CircleImageView circleImage;
	@ViewInject(R.id.tv_right_top_activity)
	private TextView rightTv;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;
	@ViewInject(R.id.top_bar_add_project)
	private RelativeLayout topbar;
	@ViewInject(R.id.gridView)
	private ScrollGridView mGridView;
	@ViewInject(R.id.tv_pics_tag)
	private TextView tv_pics_tag;
	@ViewInject(R.id.root)
	private LinearLayout rootLayout;

	@ViewInject(R.id.tv_project_add_content)
	private TextView tv_project_add_content;
	@ViewInject(R.id.tv_project_add_web)
	private TextView tv_project_add_web;
	@ViewInject(R.id.tv_project_add_field)
	private TextView tv_project_add_field;
	@ViewInject(R.id.tv_project_add_stage)
	private TextView tv_project_add_stage;
	@ViewInject(R.id.tv_project_add_team_scale)
	private TextView tv_project_add_scale;

	@ViewInject(R.id.edt_project_name)
	private EditText edt_name;
	@ViewInject(R.id.edt_project_intro)
	private EditText edt_intro;
	@ViewInject(R.id.edt_project_content)
	private EditText edt_content;
	@ViewInject(R.id.edt_project_officeweb)
	private EditText edt_officeweb;
	@ViewInject(R.id.edt_project_iosweb)
	private EditText edt_iosweb;
	@ViewInject(R.id.edt_project_androidweb)
	private EditText edt_androidweb;
	@ViewInject(R.id.tv_project_add_area)
	private TextView tv_project_add_area;

	@ViewInject(R.id.edt_project_shares)
	private EditText edt_share;
	@ViewInject(R.id.edt_project_scale)
	private EditText edt_scale;
	@ViewInject(R.id.tv_project_add_finance)
	private TextView tv_project_add_finance;
	@ViewInject(R.id.tv_fround)
	private TextView tv_project_add_fround;
	@ViewInject(R.id.edt_project_finanl_desc)
	private EditText edt_finanl_desc;

	private CateDataEntity cateDataEntity;

	public static final int RESULT_REQUEST_FOLLOW = 1002;

	public static final int RESULT_REQUEST_PHOTO = 1005;// 裁剪返回
	public static final int RESULT_REQUEST_PICK_PHOTO = 1003;// 照相
	public static final int RESULT_REQUEST_SELECT_PHOTO = 1006;// 选择照片
	public static final int RESULT_REQUEST_IMAGE = 100;
	public static final int RESULT_REQUEST_SELECT_SINGLE = 1007;// 从相册选择
	/**
	 * Request code for ProjectIndustryActivity; its result carries the chosen industry names under
	 * "name".
	 */
	public static final int RESULT_REQUEST_PROJECT_INDUSTRY = 1008;
	/**
	 * Bundle key under which onSaveInstanceState stores the temp file path, so a recreated
	 * activity reads the camera or crop output from the same file.
	 */
	private static final String STATE_CAMERA_FILE = "camera_file";

	/**
	 * The key_project_* fields hold what save posts. init seeds them from detailEntity, and the
	 * pickers and the upload callback overwrite them. The strings are null until set.
	 */
	private String key_project_logo = null;
	private String key_project_name = null;
	private String key_project_area = null;
	private String key_project_province = null;
	private String key_project_industry = null;
	/**
	 * 项目阶段
	 */
	private int key_project_stage = -1;
	/**
	 * 项目团队规模
	 */
	private int key_project_teamscale = -1;
	private String key_project_intro = null;
	private String key_project_content = null;
	private String key_project_officeweb = null;
	private String key_project_iosweb = null;
	private String key_project_androidweb = null;

	/**
	 * One file per activity, kept across recreation. The camera writes here, album crop output
	 * lands here, and the crop bitmap is rewritten here before upload, so all logo paths share it.
	 */
	public File sdcardTempFile = new File(ZibenApp.getInstance()
			.getExternalCacheDir() + "temp" + System.currentTimeMillis()
			+ ".png");

	/**
	 * The project being edited. init dereferences it straight away, so the launching intent must
	 * carry "obj". Its P_id is sent as pid so the server updates that project.
	 */
	private ProjectDetailEntity detailEntity;

	/**
	 * For GET_AREA the "data" object is mapped to CateDataEntity, whose arrays feed the industry,
	 * stage, scale and round pickers. For COMMIT_DATA the screen closes.
	 */
	@Override
	public void onSuccess(String result, int requestCode) {
		LogUtils.d(result);
		// Dismisses the progress dialog that save opens; this also runs for the getArea reply,
		// which opens none.
		CustomProgressDialog.dismiss();
		// Only code 1 acts on the response. Other codes show the server message, and the toast
		// below runs when the result is empty.
		if (StringUtils.isNotEmpty(result)) {
			int resultCode = GsonUtils.getCode(result);
			if (resultCode == 1) {
				switch (requestCode) {
				case GET_AREA:
					JSONObject joData = GsonUtils.getJSONObject(result)
							.optJSONObject("data");
					cateDataEntity = GsonUtils.getInstance().fromJson(
							joData.toString(), CateDataEntity.class);

					break;
				case COMMIT_DATA:
					Intent intent = new Intent();
					// The result is set before onBackPressed so the caller receives RESULT_OK when
					// this activity finishes.
					setResult(RESULT_OK, intent);
					onBackPressed();
					break;
				default:
					break;
				}
			} else {
				ToastUtils.makeText(GsonUtils.getMsg(result));
			}

		} else {
			ToastUtils.makeText(GsonUtils.getMsg(result));
		}

	}

	@Override
	public void init() {
		AppManager.addActivity(this);
		InputMethodUtils.setupUI(rootLayout, MyProjectEditActivtiy.this);
		Intent intent = getIntent();
		// Everything from the next lines on reads this entity, so init needs the extra to be
		// present.
		detailEntity = (ProjectDetailEntity) intent.getSerializableExtra("obj");
		tv_title.setText("项目编辑");
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText("完成");
		mGridView.setVisibility(View.GONE);
		tv_pics_tag.setVisibility(View.GONE);
		financeLayout.setVisibility(View.GONE);
		key_project_logo = detailEntity.getLogo();
		key_project_name = detailEntity.getProject_name();
		key_project_area = detailEntity.getArea();
		key_project_province = detailEntity.getProvince();
		key_project_industry = detailEntity.getIndustry();
		// Stage and team scale arrive as strings and are kept as ints, the same form the pickers
		// produce and save posts back.
		key_project_stage = Integer.parseInt(detailEntity.getP_status());
		key_project_teamscale = Integer.parseInt(detailEntity.getScale());
		key_project_intro = detailEntity.getIntro();
		key_project_content = detailEntity.getP_content();
		key_project_officeweb = detailEntity.getUrl();
		key_project_iosweb = detailEntity.getApp_url();
		key_project_androidweb = detailEntity.getAndroid_url();

		// The stored logo key is displayed with a size suffix appended. key_project_logo keeps the
		// bare key, so save resends it unchanged unless an upload replaces it.
		ImageLoader.getInstance().displayImage(
				"http://img-cdn.example/" + detailEntity.getLogo() + "!w50",
				circleImage);
		edt_name.setText(key_project_name);
		edt_intro.setText(key_project_intro);
		edt_content.setText(key_project_content);

		edt_officeweb.setText(key_project_officeweb);
		edt_iosweb.setText(key_project_iosweb);
		edt_androidweb.setText(key_project_androidweb);

		// Province and area are joined here without a separator, while the area picker joins them
		// with a space.
		tv_project_add_area.setText(key_project_province + key_project_area);
		tv_project_add_field.setText(key_project_industry);
		tv_project_add_stage.setText(detailEntity.getProject_status());
		tv_project_add_scale.setText(detailEntity.getScale_text());

		// Starts the category fetch at once, so cateDataEntity is usually loaded before a picker
		// is tapped.
		getArea();

	}

	/**
	 * Posts only the login token. The reply reaches onSuccess with GET_AREA and fills
	 * cateDataEntity.
	 */
	private void getArea() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.service-host.example/project/get_area",
				params, GET_AREA, this);
	}

	@OnClick({ R.id.tv_right_top_activity,
			R.id.back_top_activity, R.id.fl_right, R.id.project_add_item_logo,
			R.id.project_add_item_area, R.id.project_add_item_field,
			R.id.project_add_item_stage, R.id.project_add_item_scale,
			R.id.tv_project_add_content, R.id.tv_project_add_web,
			R.id.project_add_item_round })
	public void onViewClick(View view) {
		// The field, stage, scale and round branches dereference cateDataEntity. If it has not
		// loaded yet, the click retries the fetch and returns, and the user must tap again after
		// the reply. The area, logo and toggle items do not need it.
		if (cateDataEntity == null
				&& (view.getId() == R.id.project_add_item_field
						|| view.getId() == R.id.project_add_item_stage
						|| view.getId() == R.id.project_add_item_scale
						|| view.getId() == R.id.project_add_item_round)) {
			getArea();
			return;
		}
		switch (view.getId()) {
		case R.id.back_top_activity:
			// Leaving asks for confirmation first; only the positive button calls onBackPressed,
			// which drops unsaved edits.
			new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle("提示").setMessage("您确定退出项目编辑吗?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							onBackPressed();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			break;
		case R.id.project_add_item_logo:
			showPhotoSelectMenu();
			break;
		case R.id.project_add_item_area:
			showAreaSelectDialog();
			break;
		case R.id.project_add_item_field:
			Intent intent = new Intent(MyProjectEditActivtiy.this,
					ProjectIndustryActivity.class);
			intent.putExtra("data", cateDataEntity.getIndustry());
			startActivityForResult(intent, RESULT_REQUEST_PROJECT_INDUSTRY);
			break;
		case R.id.project_add_item_stage:
			SingleWheelPopupWindow.createWheelPopupWindow(this, topbar,
					cateDataEntity.getProject_status(), statusItemListener);
			break;
		case R.id.project_add_item_scale:
			SingleWheelPopupWindow.createWheelPopupWindow(this, topbar,
					cateDataEntity.getScale(), scaleItemListener);
			break;
		case R.id.tv_project_add_content:
			// The flag is flipped before the refresh method runs, because that method reads the
			// flag to choose visibility and arrow.
			isOpen_content = !isOpen_content;
			isOpenEdtContent();
			break;
		case R.id.tv_project_add_web:
			isOpen_web = !isOpen_web;
			isOpenWebLayout();
			break;
		case R.id.project_add_item_round:
			SingleWheelPopupWindow.createWheelPopupWindow(this, topbar,
					cateDataEntity.getInvest_round(), roundItemListener);
			break;
		// The frame around the top-right text and the text itself both trigger save.
		case R.id.fl_right:
		case R.id.tv_right_top_activity:
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the edit texts into the fields first, so validation and the post use the current
	 * text. It then checks logo, name, address, industry, stage, scale and intro, in that order.
	 * The first failure shows a toast and returns before any dialog or request. Content and the
	 * three URLs are optional and are posted even when empty.
	 */
	private void save() {
		key_project_name = edt_name.getText().toString().trim();

		key_project_intro = edt_intro.getText().toString().trim();
		key_project_content = edt_content.getText().toString().trim();

		key_project_officeweb = edt_officeweb.getText().toString().trim();
		key_project_iosweb = edt_iosweb.getText().toString().trim();
		key_project_androidweb = edt_androidweb.getText().toString().trim();
		if (StringUtils.isEmpty(key_project_logo)) {
			ToastUtils.makeText("请选择项目LOGO");
			return;
		}
		if (StringUtils.isEmpty(key_project_name)) {
			ToastUtils.makeText("请填写项目名称");
			return;
		}
		// The address is rejected only when both area and province are empty; either one alone
		// passes.
		if (StringUtils.isEmpty(key_project_area)
				&& StringUtils.isEmpty(key_project_province)) {
			ToastUtils.makeText("请选择项目地址");
			return;
		}
		if (StringUtils.isEmpty(key_project_industry)) {
			ToastUtils.makeText("请选择项目项目领域");
			return;
		}
		if (key_project_stage == -1) {
			ToastUtils.makeText("请选择项目阶段");
			return;
		}
		if (key_project_teamscale == -1) {
			ToastUtils.makeText("请选择项目团队规模");
			return;
		}
		if (StringUtils.isEmpty(key_project_intro)) {
			ToastUtils.makeText("请填写项目简介");
			return;
		}

		// The progress dialog opens only after validation passes, so each time it is shown a
		// request follows, and onSuccess dismisses it.
		CustomProgressDialog.createProgressDialog(this);

		RequestParams params = new RequestParams();
		params.addBodyParameter("project_name", key_project_name);
		params.addBodyParameter("logo", key_project_logo);
		params.addBodyParameter("area", key_project_area);
		params.addBodyParameter("province", key_project_province);
		params.addBodyParameter("p_status", key_project_stage + "");
		params.addBodyParameter("scale", key_project_teamscale + "");
		params.addBodyParameter("intro", key_project_intro);
		params.addBodyParameter("p_content", key_project_content);
		params.addBodyParameter("industry", key_project_industry);
		// talent_info and mark_info are always posted as empty strings.
		params.addBodyParameter("talent_info", "");

		params.addBodyParameter("mark_info", "");

		params.addBodyParameter("url", key_project_officeweb);
		params.addBodyParameter("app_url", key_project_iosweb);
		params.addBodyParameter("android_url", key_project_androidweb);
		params.addBodyParameter("pid", detailEntity.getP_id());

		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.service-host.example/project/edit_project",
				params, COMMIT_DATA, this);
	}

	/**
	 * The callback keeps province and street separately for save, while the label shows them
	 * joined by a space.
	 */
	private void showAreaSelectDialog() {
		MutilWheelPopupWindow.createWheelDialog(this, topbar,
				new OnWheelSelectCityListener() {

					@Override
					public void onWheelSelectCity(String province,
							String streetInfo) {
						tv_project_add_area.setText(province + " "
								+ streetInfo);
						key_project_area = streetInfo;
						key_project_province = province;
					}
				});
	}

	/**
	 * Maps the chosen name back to its position in the project_status array. For example, picking
	 * the third entry sets key_project_stage to 2. With duplicate names the last match wins, and
	 * with no match the previous value stays.
	 */
	OnWheelSelectItemListener statusItemListener = new OnWheelSelectItemListener() {

		@Override
		public void onWheelSelectItem(String name) {
			tv_project_add_stage.setText(name);

			for (int i = 0; i < cateDataEntity.getProject_status().length; i++) {
				if (cateDataEntity.getProject_status()[i].equals(name)) {
					key_project_stage = i;
				}
			}

		}
	};
	/**
	 * Same lookup as the stage listener, but against the scale array and into
	 * key_project_teamscale.
	 */
	OnWheelSelectItemListener scaleItemListener = new OnWheelSelectItemListener() {

		@Override
		public void onWheelSelectItem(String name) {
			tv_project_add_scale.setText(name);
			for (int i = 0; i < cateDataEntity.getScale().length; i++) {
				if (cateDataEntity.getScale()[i].equals(name)) {
					key_project_teamscale = i;
				}
			}
		}
	};
	/**
	 * Only updates the round label; save posts no round value.
	 */
	OnWheelSelectItemListener roundItemListener = new OnWheelSelectItemListener() {

		@Override
		public void onWheelSelectItem(String name) {
			tv_project_add_fround.setText(name);

		}
	};

	/**
	 * Both flags start false, so the first tap on each header sets it to true and shows its
	 * section.
	 */
	private boolean isOpen_content;
	private boolean isOpen_web;

	/**
	 * Shows or hides the content editor and swaps the arrow. setBounds is needed because
	 * setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the drawable's existing
	 * bounds.
	 */
	private void isOpenEdtContent() {
		Drawable drawable;
		if (isOpen_content) {
			edt_content.setVisibility(View.VISIBLE);
			drawable = getResources().getDrawable(R.drawable.icon_project_up);

		} else {
			edt_content.setVisibility(View.GONE);
			drawable = getResources().getDrawable(R.drawable.icon_project_down);
		}
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		tv_project_add_content.setCompoundDrawables(null, null, drawable, null);

	}

	/**
	 * Same toggle as isOpenEdtContent, applied to the web-address section and its header.
	 */
	private void isOpenWebLayout() {
		Drawable drawable;
		if (isOpen_web) {
			webLayout.setVisibility(View.VISIBLE);
			drawable = getResources().getDrawable(R.drawable.icon_project_up);
		} else {
			webLayout.setVisibility(View.GONE);
			drawable = getResources().getDrawable(R.drawable.icon_project_down);

		}
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		tv_project_add_web.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * MenuDialog calls back into onSelectMenuAlbum, onSelectMenuTake or onSelectMenuCancel on this
	 * activity; each of them dismisses the dialog.
	 */
	private void showPhotoSelectMenu() {
		Dialog dialog = MenuDialog.createMenuDialog(this, this);
		dialog.show();
	}

	@Override
	public void onSelectMenuAlbum(View v, Dialog dialog) {
		dialog.dismiss();
		gotoAblmSingle();
	}

	@Override
	public void onSelectMenuTake(View v, Dialog dialog) {
		dialog.dismiss();
		gotoTakePicture();
	}

	@Override
	public void onSelectMenuCancel(View v, Dialog dialog) {
		dialog.dismiss();
	}

	/**
	 * Picks from the gallery with crop extras that request a 1:1, 300x300 crop written to
	 * sdcardTempFile. The RESULT_REQUEST_SELECT_SINGLE branch then reads the image back from that
	 * file, not from the returned intent.
	 */
	public void gotoAblmSingle() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		startActivityForResult(intent, RESULT_REQUEST_SELECT_SINGLE);
	}

	/**
	 * The camera writes the full-size photo into sdcardTempFile. The RESULT_REQUEST_PICK_PHOTO
	 * result then sends that file to the crop step.
	 */
	public void gotoTakePicture() {
		Intent cameraintent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(sdcardTempFile));
		startActivityForResult(cameraintent, RESULT_REQUEST_PICK_PHOTO);
	}

	/**
	 * The path is saved because the field initializer builds a new timestamped name on recreation.
	 * If the activity is recreated while the camera is open, the photo would otherwise be looked
	 * for in the wrong file.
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
		// Keeps the freshly built file when no path was saved.
		if (path != null) {
			sdcardTempFile = new File(path);
		}
	}

	/**
	 * Two logo flows end here. The camera path goes PICK_PHOTO, then startPhotoZoom, then PHOTO,
	 * then sentPicToNext and the upload. The album path goes SELECT_SINGLE, then decoding the temp
	 * file and the upload. Results other than RESULT_OK do nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_REQUEST_PICK_PHOTO
				&& resultCode == RESULT_OK) {
			startPhotoZoom(Uri.fromFile(sdcardTempFile));
		} else if (requestCode == RESULT_REQUEST_PHOTO
				&& resultCode == RESULT_OK) {
			sentPicToNext(data);
		} else if (requestCode == RESULT_REQUEST_SELECT_PHOTO
				&& resultCode == RESULT_OK) {
		} else if (requestCode == RESULT_REQUEST_SELECT_SINGLE
				&& resultCode == RESULT_OK) {
			Bitmap bitmap = BitmapFactory.decodeFile(sdcardTempFile
					.getAbsolutePath());
			circleImage.setImageBitmap(bitmap);
			uploadLogo(sdcardTempFile.getAbsolutePath());
		} else if (requestCode == RESULT_REQUEST_PROJECT_INDUSTRY
				&& resultCode == RESULT_OK) {
			// Each industry name is followed by a space, so {"A", "B"} becomes "A B ", with a
			// trailing space, in both the label and the posted value.
			String[] str = data.getStringArrayExtra("name");
			StringBuffer buffer = new StringBuffer();
			for (String string : str) {
				buffer.append(string).append(" ");
			}
			key_project_industry = buffer.toString();
			tv_project_add_field.setText(buffer.toString());
		}
	}

	/**
	 * Fetches an upload token first and then uploads the file. key_project_logo changes only in
	 * onSucess, so until that callback arrives, or after an error, save posts the previous logo
	 * key even though the circle already shows the new image.
	 */
	private void uploadLogo(final String absolutePath) {
		QiniuUploadImagesUitls.getInstance().prapareToken(
				new OnRequestQiniuTokenListener() {

					@Override
					public void onRequestQiniuToken(String token) {
						QiniuUploadImagesUitls.getInstance().uploadImage(
								absolutePath, token,
								new QiniuUploadUitls.QiniuUploadUitlsListener() {

									@Override
									public void onSucess(String logoPath) {
										key_project_logo = logoPath;
									}

									@Override
									public void onProgress(int progress) {

									}

									@Override
									public void onError(int errCode, String msg) {
										ToastUtils.makeText("LOGO上传失败");
									}
								});
					}

				}, new ArrayList<String>());
	}

	/**
	 * Sends the camera file to the crop action with return-data set, so the 1:1, 300x300 crop
	 * comes back as a bitmap under "data" in the result extras rather than as a file.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESULT_REQUEST_PHOTO);
	}

	/**
	 * Compresses the returned crop bitmap to JPEG at quality 100 and writes it over
	 * sdcardTempFile, replacing the camera original. It then shows the bitmap and uploads the
	 * file. A failed write returns before the upload. When the extras are missing, the write is
	 * skipped and the upload sends whatever the file already holds.
	 */
	private void sentPicToNext(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		Bitmap photo = null;
		if (bundle != null) {
			photo = bundle.getParcelable("data");
			ByteArrayOutputStream baos = null;
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			try {
				baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] photodata = baos.toByteArray();
				System.out.println(photodata.toString());
				fos = new FileOutputStream(sdcardTempFile);
				bos = new BufferedOutputStream(fos);
				bos.write(photodata);
			} catch (Exception e) {
				e.printStackTrace();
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
		// Displays the same bitmap that was written, so the preview matches the uploaded file.
		circleImage.setImageBitmap(photo);
		uploadLogo(sdcardTempFile.getAbsolutePath());
	}

}
