/*
 * Last registration step: it collects name, company, title, gender, province and city, plus an
 * optional avatar, and posts them with user_token from step two. It then signs the new account in.
 * A successful profile post sets RESULT_OK and calls login(). A successful login reply is parsed
 * into loginInfoEntity, sets a JPush alias from the user id, and starts the Easemob chat login.
 * Only after the chat login succeeds is the entity saved, the credentials stored on the app object
 * and MainActivity opened. Avatar picking runs through the base class into imageToCommit, which
 * uploads with pic_token and keeps the returned URL for the profile post.
 */
package com.lanrania.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.base.OwnMultiApplyCommitImageActivity;
import com.lanrania.app.entity.LoginInfoEntity;
import com.lanrania.app.listener.OnWheelSelectCityListener;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.ui.MutilWheelPopupWindow;
import com.lanrania.app.utils.CommonTools;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.InputMethodUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.QiniuUploadUitls;
import com.lanrania.app.utils.ResourceUtils;
import com.lanrania.app.utils.ToastUtils;

import java.io.File;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 注册,信息完善
 * 
 */
@ContentView(R.layout.activity_register_three)
public class RegisterThreeActivity extends OwnMultiApplyCommitImageActivity {

	/**
	 * Tells onSuccess that the profile post replied.
	 */
	private static final int RESULT_FLAG = 1;

	/**
	 * Tells onSuccess that the login post replied.
	 */
	private static final int LOGIN_FLAG = 2;
	/**
	 * Gender labels; showGenderDialog maps index 0 to "1" and index 1 to "2".
	 */
	private String[] genders = new String[] { "男", "女" };

	@ViewInject(R.id.top_bar)
	private RelativeLayout top_bar;

	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;

	@ViewInject(R.id.iv_photo)
	private ImageView iv_photo;

	@ViewInject(R.id.main)
	private LinearLayout rootLayout;

	@ViewInject(R.id.edt_name)
	private EditText edt_name;

	@ViewInject(R.id.edt_company)
	private EditText edt_company;

	@ViewInject(R.id.edt_office)
	private EditText edt_office;

	@ViewInject(R.id.edt_sex)
	private TextView edt_sex;

	@ViewInject(R.id.edt_area)
	private TextView edt_area;

	/**
	 * URL of the last finished avatar upload; stays null until one succeeds and is posted as logo
	 * either way.
	 */
	private String pic_path;

	/**
	 * From step two; sent as token with the profile post.
	 */
	private String user_token;

	/**
	 * From step two; passed to the avatar upload.
	 */
	private String pic_token;

	/**
	 * Set only by the area wheel together with key_province; complete() needs both.
	 */
	private String key_city;

	private String key_province;

	/**
	 * "1" or "2" from the gender dialog, null until an item is tapped.
	 */
	private String gender;

	/**
	 * Mobile from step two, used as the login name and stored on the app object after chat login.
	 */
	private String username;

	private String password;
	
    /**
     * Login reply, kept so the chat-login callback can read the user id and save it.
     */
    LoginInfoEntity loginInfoEntity;

	@Override
	public void onSuccess(String response, int flag) {
		LogUtils.d(response);
		CustomProgressDialog.dismiss();
		if (StringUtils.isNotEmpty(response)) {
			if (GsonUtils.getCode(response)==1) {
				switch (flag) {
				case RESULT_FLAG:
					Intent intent = new Intent();
					// The result is set before the login starts, so it is in place whenever this
					// screen finishes; earlier steps forwarded results, so it reaches whoever
					// started registration.
					setResult(RESULT_OK, intent);
					login();
					break;
				case LOGIN_FLAG:
					// The alias and the chat login both read data.user_info.id from this parsed
					// reply.
					loginInfoEntity=GsonUtils.getInstance().fromJson(response, LoginInfoEntity.class);
					if (loginInfoEntity!=null) {
						//设置别名
						JPushInterface.setAliasAndTags(RegisterThreeActivity.this, loginInfoEntity.getData().getUser_info().getId(), null, new TagAliasCallback() {
							@Override
							public void gotResult(int status, String alias, Set<String> tags) {
								// The alias status is only logged; the chat login goes ahead
								// either way.
								LogUtils.d("code:"+status+"     info:"+alias);
							}
						});
						loginEMChat();
					}
					break;
				}
			}else {
				ToastUtils.makeText(GsonUtils.getMsg(response));
			}
		}
	}

	private void login() {
		RequestParams params = new RequestParams();
		// The password is sent as the MD5 of the password followed by a fixed suffix.
		String pass = CommonTools.md5(password+"lanrania");
		LogUtils.d("username "+username);
		params.addBodyParameter("mobile", username);
		params.addBodyParameter("password", pass);
		UtilHttp.sendPost("https://api.service-backend.example/Login/index", params, LOGIN_FLAG, this);
	}

	private void loginEMChat(){
		CustomProgressDialog.createProgressDialog(this);
		// The chat password is derived from the user id in the same way, MD5 of id plus the same
		// suffix, so it can be rebuilt at any login.
		final String empass = CommonTools.md5(loginInfoEntity.getData().getUser_info().getId()+"lanrania");
		LogUtils.d("id "+loginInfoEntity.getData().getUser_info().getId());
		EMChatManager.getInstance().login(loginInfoEntity.getData().getUser_info().getId(), empass, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The callback's work touches views and starts activities, so it is posted to the
				// UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialog.dismiss();
						// Groups and conversations are loaded before the login info is saved and
						// the main screen opens.
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						LoginSharePreferences.saveLoginInfo(loginInfoEntity);//保存用户信息
						Lg.i("登陆成功");
						ZibenApp.getInstance().setUserName(username);
						ZibenApp.getInstance().setPassword(password);
						startActivity(new Intent(RegisterThreeActivity.this,MainActivity.class));
						finish();
					}
				});
			}

			@Override
			public void onProgress(int i, String s) {
			}

			@Override
			public void onError(int i, final String s) {
				// On failure nothing is saved, the screen stays open and the error text is shown.
				Lg.e("登陆失败:"+s);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialog.dismiss();
						ToastUtils.makeText("登陆失败:"+s);
					}
				});
			}
		});
		
	}
	
	@Override
	public void init() {
		LogUtils.d(getIntent().getAction());
		AppManager.addActivity(this);
		InputMethodUtils.setupUI(rootLayout,this);
		
		// Extras set by the second step.
		username = getIntent().getStringExtra("mobile");
		password = getIntent().getStringExtra("pass");
		LogUtils.d("username "+username);
		initView();
	}

	private void initView() {
		user_token = getIntent().getStringExtra("user_token");
		pic_token = getIntent().getStringExtra("pic_token");
		tv_title.setText(ResourceUtils.getResourceString(R.string.register_three_title));
	}

	@OnClick({ R.id.back_top_activity, R.id.btn_complete, R.id.edt_area,
			R.id.edt_sex,R.id.iv_photo })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.iv_photo:
			showSelectIcon();
			break;
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.edt_sex:
			showGenderDialog();
			break;
		case R.id.edt_area:
			showAreaSelectDialog();
			break;
		case R.id.btn_complete:
			complete();
			break;
		}
	}

	private void showAreaSelectDialog() {
		MutilWheelPopupWindow.createWheelDialog(this, top_bar,
				new OnWheelSelectCityListener() {
					@Override
					public void onWheelSelectCity(String province, String city) {
						// The two names are shown joined by a space, but kept apart for the post.
						edt_area.setText(province + " " + city);
						key_city = city;
						key_province = province;
					}
				});
	}

	private void showGenderDialog() {
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle("性别选择")
				.setSingleChoiceItems(genders, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is 0-based, so tapping the second label stores "2".
						gender = String.valueOf(which + 1);
						edt_sex.setText(genders[which]);
						dialog.dismiss();
					}
				}).create().show();
	}

	private void complete() {
		String real_name = edt_name.getText().toString().trim();
		String company_name = edt_company.getText().toString().trim();
		String office_name = edt_office.getText().toString().trim();

		// Checks run in field order; the first missing value shows a toast and nothing is sent, so
		// the progress dialog only appears for a complete form.
		if (StringUtils.isEmpty(real_name)) {
			ToastUtils.makeText("请输入姓名");
			return;
		}
		if (StringUtils.isEmpty(company_name)) {
			ToastUtils.makeText("请输入公司名称");
			return;
		}

		if (StringUtils.isEmpty(office_name)) {
			ToastUtils.makeText("请输入职位");
			return;
		}

		if (StringUtils.isEmpty(gender)) {
			ToastUtils.makeText("请选择性别");
			return;
		}

		if (StringUtils.isEmpty(key_city)||StringUtils.isEmpty(key_province)) {
			ToastUtils.makeText("请选择地区");
			return;
		}

		CustomProgressDialog.createProgressDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", user_token);
		params.addBodyParameter("real_name", real_name);
		params.addBodyParameter("gender", gender);
		params.addBodyParameter("company", company_name);
		params.addBodyParameter("title", office_name);
		// City is sent as area, and the province under its own key.
		params.addBodyParameter("area", key_city);
		params.addBodyParameter("province", key_province);
		// May be null when no upload has finished.
		params.addBodyParameter("logo", pic_path);
		
		UtilHttp.sendPost("https://api.service-backend.example/Register/user_info", params, RESULT_FLAG, this);
	}
	
	@Override
	protected void imageToCommit(Bitmap bitmap,File imageFile) {
		// This dialog stays up until an upload callback closes it.
		CustomProgressDialog.createProgressDialog(this, "正在上传头像,请稍后...");
		// The preview shows before the upload result is known.
		iv_photo.setImageBitmap(bitmap);
		String path = imageFile.getAbsolutePath();
		Lg.i(path);
		uploadImage(path);
	}
	
	private void uploadImage(String path){
		QiniuUploadUitls.getInstance().uploadImage(path, pic_token, new QiniuUploadUitls.QiniuUploadUitlsListener() {
			
			@Override
			public void onSucess(String fileUrl) {
				Lg.i("1111111111111"+fileUrl);
				// Kept for the next profile post.
				pic_path = fileUrl;
				CustomProgressDialog.dismiss();
			}
			
			@Override
			public void onProgress(int get) {
				
			}
			
			@Override
			public void onError(int errorCode, String msg) {
				Lg.e("头像上传失败:"+msg);
				// The dialog closes and the user is asked to pick again; pic_path keeps its
				// previous value.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialog.dismiss();
						ToastUtils.makeText("头像上传失败,请重新选择");
					}
				});
			}
		});
	}
	
}
