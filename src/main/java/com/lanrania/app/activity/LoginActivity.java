/*
 * Signs a user in either with a mobile number and password or through WeChat or QQ via ShareSDK.
 * Both paths post to the server with tag 0 and end in onSuccess, which parses LoginInfoEntity,
 * binds the user id as the JPush alias and then logs into Easemob chat. Only after the chat login
 * succeeds are the login info and credentials stored and MainActivity opened. ShareSDK results are
 * passed as messages to a Handler built on this activity, so the toasts and the follow-up request
 * run in handleMessage.
 */
package com.lanrania.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.HanziToPinyin;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.entity.LoginInfoEntity;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.ui.CustomProgressDialog;
import com.lanrania.app.utils.CommonTools;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.ToastUtils;
import com.lanrania.chatui.domain.User;

import java.util.HashMap;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

@ContentView(R.layout.activity_login)
public class LoginActivity extends OwnApplyActivity implements
		PlatformActionListener, Handler.Callback {

	/**
	 * Message codes sent to the handler from the ShareSDK callbacks.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	/**
	 * Request codes that onActivityResult uses to tell the forgot-password result from the
	 * register result.
	 */
	public static final int REQUESTCODE_FORGETPASS = 0x0065;
	public static final int REQUESTCODE_REGISTER = 0x0066;

	/**
	 * Salted MD5 of the password, which is what the server receives; username and password hold
	 * the trimmed field text.
	 */
	private String pass;
	private String username;
	private String password;
	
	private Handler handler;
	private LoginInfoEntity loginInfoEntity;

	@ViewInject(R.id.edt_username)
	private EditText edt_username;
	@ViewInject(R.id.edt_pass)
	private EditText edt_pass;

	@ViewInject(R.id.back_top_activity)
	private FrameLayout frameLayout;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;

	@Override
	public void onSuccess(String result, int tag) {
		Lg.i(result);
		// An empty response is ignored without a message.
		if (StringUtils.isNotEmpty(result)) {
			int code = GsonUtils.getCode(result);
			if (code == 1) {
				loginInfoEntity = GsonUtils.getInstance().fromJson(result,
						LoginInfoEntity.class);
				if(loginInfoEntity != null){
					//登陆极光推送
					JPushInterface.setAliasAndTags(this, loginInfoEntity.getData().getUser_info().getId(), null, new TagAliasCallback() {
						
						@Override
						public void gotResult(int code, String alias, Set<String> tags) {
							Lg.i("code:"+code+"     info:"+alias);
						}
					});
					// Chat login starts only after the server accepts the user, since it needs the
					// returned user id.
					loginEMChat();
				}
				
			} else {
				ToastUtils.makeText(GsonUtils.getMsg(result));
			}
		}
	}

	@Override
	protected void onPause() {
		// Dismissing here keeps the progress dialog from staying up once MainActivity is started
		// or the screen is left.
		CustomProgressDialog.dismiss();
		super.onPause();
	}
	
	//登陆环信
	private void loginEMChat() {
		CustomProgressDialog.createProgressDialog(this);
		final String user_id = loginInfoEntity.getData().getUser_info().getId();
		// The chat password is computed, not typed: the MD5 of the user id with a fixed suffix
		// appended.
		String empass = CommonTools.md5(user_id+"lanrania");
		EMChatManager.getInstance().login(user_id, empass, new EMCallBack() {
			 @Override  
	         public void onSuccess() { 
	             // The UI work and the activity start are posted with runOnUiThread, since they
	             // touch views.
	             runOnUiThread(new Runnable() {  
	                 public void run() { 
	                	 CustomProgressDialog.dismiss();
	                	 // Login info is saved only after chat login succeeds, so a chat failure
	                	 // leaves nothing stored and the user stays here.
	                	 LoginSharePreferences.saveLoginInfo(loginInfoEntity);
	                     // 加载所有群组到内存，如果使用了群组的话  
	                     EMGroupManager.getInstance().loadAllGroups();  
	                     // 加载所有会话到内存  
	                     EMChatManager.getInstance().loadAllConversations();  
	                     Lg.i("登陆成功");
	                     ZibenApp.getInstance().setUserName(username);
	                     ZibenApp.getInstance().setPassword(password);
	                     startActivity(new Intent(LoginActivity.this,MainActivity.class));
	                     finish();
	                 }  
	             });  
	         }
			@Override
			public void onProgress(int progress, String status) {
				
			}
			@Override
			public void onError(int code, final String message) {
				Lg.e("登陆失败:"+message);
				runOnUiThread(new Runnable() {
					public void run() {
						CustomProgressDialog.dismiss();
						ToastUtils.makeText("登陆失败:"+message);
					}
				});
			}
		});
	}

	@Override
	public void init() {
		AppManager.addActivity(this);
		ShareSDK.initSDK(getApplicationContext());
		handler = new Handler(this);
		initView();
	}

	private void initView() {
		frameLayout.setVisibility(View.GONE);
		tv_title.setText(getResources().getString(R.string.login_title));
		// These fields are prefilled before the watcher below is attached, so the prefill does not
		// clear the password.
		edt_username.setText(ZibenApp.getInstance().getUserName());
		edt_pass.setText(ZibenApp.getInstance().getPassword());
		edt_username.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any change to the username clears both the stored and the shown password.
				ZibenApp.getInstance().setPassword(null);
				edt_pass.setText(null);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@OnClick({ R.id.back_top_activity, R.id.btn_login, R.id.tv_forget_pass,
		R.id.tv_register,R.id.tv_login_wechat,R.id.tv_login_qq })
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.btn_login:
			username = edt_username.getText().toString().trim();
			password = edt_pass.getText().toString().trim();
			login();
			break;
		case R.id.tv_forget_pass:
			startActivityForResult(new Intent(this, FindPassActivity.class),
					REQUESTCODE_FORGETPASS);
			break;
		case R.id.tv_register:
			Intent intent = new Intent(this,RegisterFirstActivity.class);
			// The action tells the register screen it was opened from login.
			intent.setAction("action_login");
			startActivityForResult(intent,REQUESTCODE_REGISTER);
			break;
		case R.id.tv_login_wechat:
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(wechat);
			break;
		case R.id.tv_login_qq:
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			authorize(qq);
			break;
		default:
			break;
		}
	}
	
	/**
	 * showUser asks the platform for the user's profile, whose result comes back through
	 * onComplete, onCancel or onError with ACTION_USER_INFOR.
	 */
	private void authorize(Platform plat) {
		if (plat != null) {
			plat.setPlatformActionListener(this);
			// 关闭SSO授权
			plat.SSOSetting(true);
			plat.showUser(null);
		}
	}

	/**
	 * Checks run in order, empty number, empty password, then number format, and the first one
	 * that fails shows a toast and sends nothing.
	 */
	private void login() {
		username = edt_username.getText().toString().trim();
		password = edt_pass.getText().toString().trim();
		if (StringUtils.isEmpty(username)) {
			ToastUtils.makeText("请输入手机号");
		} else if (StringUtils.isEmpty(password)) {
			ToastUtils.makeText("请输入密码");
		} else if (!CommonTools.isMobileNO(username)) {
			ToastUtils.makeText("请输入正确的手机号");
		}  else {
			RequestParams params = new RequestParams();
			pass = CommonTools.md5(password + "lanrania");
			params.addBodyParameter("mobile", username);
			params.addBodyParameter("password", pass);
			UtilHttp.sendPost("https://api.service.example/Login/index", params, 0, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUESTCODE_FORGETPASS:
				// The username must be set first: its watcher clears the password field, so
				// setting pass afterwards keeps it for login().
				edt_username.setText(data.getStringExtra("mobile"));
				edt_pass.setText(data.getStringExtra("pass"));
				login();
				break;
			case REQUESTCODE_REGISTER:
				// A successful registration closes this screen; the case falls into default, which
				// only breaks.
				finish();
			default:
				break;
			}
		}
	}
	/**
	 * Builds the index letter: "item_new_friends" gets an empty header, a name starting with a
	 * digit gets "#", otherwise the first character's pinyin initial is upper-cased, and anything
	 * outside a to z becomes "#". For example "Zoe" gives "Z" and "9lives" gives "#". It reads
	 * charAt(0), so the nick or username must be non-empty.
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0,
					1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
	@Override
	public void onCancel(Platform platform, int action) {
		// Only the profile request is handled; other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// Carries the platform name and the profile map to handleMessage.
			msg.obj = new Object[] { plat.getName(), res };
			handler.sendMessage(msg);
		}
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}
	/**
	 * On completion the platform is fetched again by name and mapped to the server's type code,
	 * "4" for WeChat and "1" for QQ.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL:
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
			break;
		case MSG_AUTH_ERROR:
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
			break;
		case MSG_AUTH_COMPLETE:
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();
			@SuppressWarnings("rawtypes")
			Object[] objs = (Object[]) msg.obj;
			String platform = (String) objs[0];
			Lg.i("platform:" + platform);
			Platform plat = null;
			if (Wechat.NAME.equals(platform)) {
				plat = ShareSDK.getPlatform(platform);
				thirdLogin(plat,"4");
			}
			if (QQ.NAME.equals(platform)) {
				plat = ShareSDK.getPlatform(platform);
				thirdLogin(plat,"1");
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Sends the platform's user id, nickname and avatar with the type code; the reply goes to
	 * onSuccess with tag 0, the same path as password login.
	 */
	private void thirdLogin(Platform plat,String type) {
		if (plat == null) {
			Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT)
					.show();
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", plat.getDb().getUserId());
			params.addBodyParameter("nickname", plat.getDb().getUserName());
			params.addBodyParameter("pic", plat.getDb().getUserIcon());
			params.addBodyParameter("type", type);
			UtilHttp.sendPost("https://api.service.example/login/open", params, 0, this);
		}
	}
	
	
	
	
	
}
