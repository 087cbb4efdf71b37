/*
 * Settings screen offering back, a version check and sign-out. The version check asks
 * CheckVersionUtil, then either shows an update dialog that opens the returned URL or toasts that
 * the app is current. Sign-out first asks for confirmation, then clears stored login data and the
 * app object's credentials and logs out of chat. It then closes the other activities and opens the
 * login screen. onSuccess does nothing here.
 */
package com.lanrania.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanrania.app.AppManager;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.base.OwnApplyActivity;
import com.lanrania.app.listener.OnUpdateListener;
import com.lanrania.app.utils.CheckVersionUtil;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.SpUitls;

@ContentView(R.layout.activity_system_setting)
public class SystemSettingActivity extends OwnApplyActivity {
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;

	@Override
	public void onSuccess(String response, int flag) {

	}

	@Override
	public void init() {
		AppManager.addActivity(this);
		tv_title.setText("设置");
	}

	@OnClick({ R.id.back_top_activity, R.id.tv_version, R.id.tv_exit })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.back_top_activity:
			onBackPressed();
			break;
		case R.id.tv_version:
			checkVersion();
			break;
		case R.id.tv_exit:
			new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle("退出登录")
					.setMessage("您确定退出当前账号吗?")
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							//退出环信
							SpUitls.setContactRefrsh(true);
							LoginSharePreferences.clear();
							ZibenApp.getInstance().setPassword(null);
							ZibenApp.getInstance().setUserName(null);
							// All callbacks are empty, so the screen moves on without waiting for
							// the chat logout to finish.
							ZibenApp.getInstance().logout(new EMCallBack() {//回调
								@Override
								public void onSuccess() {
								}
	
								@Override
								public void onProgress(int progress, String status) {
								}
	
								@Override
								public void onError(int code, String message) {
								}
							});
							// Other activities are finished first, then LoginActivity starts and
							// this one finishes, so the login screen is not stacked over the old
							// ones.
							AppManager.finishOtherAllActivity(SystemSettingActivity.this);
							startActivity(new Intent(SystemSettingActivity.this,LoginActivity.class));
							finish();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			break;
		}

	}

	private void checkVersion() {
		CheckVersionUtil.getInstance().checkVersion(this,
				new OnUpdateListener() {
					@Override
					public void onUpdate(boolean is_update, String url,
							String msg) {
						// is_update chooses between the update dialog and a short toast.
						if (is_update) {
							showUpdate(url);
						} else {
							Toast.makeText(SystemSettingActivity.this, "当前已是最新版本",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	protected void showUpdate(final String url) {
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle("发现新版本")
				.setMessage("检测到新版本,请您更新到新版本!")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The URL opens in whichever app handles ACTION_VIEW for it, started in a
						// new task.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}).setCancelable(true).create().show();
	}

}
