/*
 * Asks the backend whether the installed app version needs an update and acts on the answer.
 * checkVersion reads the installed versionName and posts it with the saved login token. It
 * registers this shared instance as the callback. onSuccess then hands need_update, url and
 * version to the listener, or, when the reply code is not 1, wipes the saved login and opens
 * LoginActivity. The listener and context sit in fields between request and reply, so a second
 * check started before the first answers replaces the listener the first answer will reach.
 */
package com.lanrania.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.activity.LoginActivity;
import com.lanrania.app.listener.OnUpdateListener;
import com.lanrania.app.net.MulParamsHttpCallback;
import com.lanrania.app.net.UtilHttp;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 检查APP更新
 */
public class CheckVersionUtil implements MulParamsHttpCallback {
	private OnUpdateListener listener;
	private Context mContext;
	/**
	 * Created lazily by getInstance, with no locking.
	 */
	static CheckVersionUtil instance;

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static CheckVersionUtil getInstance() {
		if (instance == null) {
			instance = new CheckVersionUtil();
		}
		return instance;
	}

	/**
	 * 通过接口请求查看app的版本是否需要更新
	 * <p>
	 * 
	 * @param context
	 * @param listener
	 *            OnUpdateListener
	 */
	public void checkVersion(final Context context,
			final OnUpdateListener listener) {
		// The application context outlives the calling screen, and onSuccess uses it later to
		// start LoginActivity.
		mContext = context.getApplicationContext();
		this.listener = listener;
		// Stays empty if the package lookup fails, and is then sent as an empty "version" field.
		String oldVersion = getOldVersion(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", oldVersion);
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		UtilHttp.sendPost("https://api.venture-backend.example/index/check_android_version", params, 0, CheckVersionUtil.this);
	}

	/**
	 * 当前版本
	 * 
	 * @return String
	 */
	private String getOldVersion(Context context) {
		PackageManager manager = context.getPackageManager();
		String version = "";
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		LogUtils.d("APP 版本:" + version);
		return version;
	}

	@Override
	public void onSuccess(String result, int id) {
		Lg.i(result);
		if (StringUtils.isNotEmpty(result)) {
			// Any code other than 1 logs the user out, including the 0 that getCode returns for a
			// body that is not a JSON object.
			if (GsonUtils.getCode(result) == 1) {
				JSONObject jsTmp = GsonUtils.getJSONObject(result);
				JSONObject json = jsTmp.optJSONObject("data");
				String url = json.optString("url");
				String version = json.optString("version");
				boolean need_update = json.optBoolean("need_update");
				Lg.i("" + need_update);
				if (listener != null)
					listener.onUpdate(need_update, url, version);
			} else {
				LoginSharePreferences.clear();
				ZibenApp.getInstance().setPassword(null);
				ZibenApp.getInstance().setUserName(null);
				Intent intent = new Intent(mContext, LoginActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required because an activity is started from a
				// non-activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
		// Cleared after every reply, including an empty one, so each checkVersion call reaches its
		// listener at most once.
		listener = null;
	}
}
