/*
 * Requests an upload token from the backend and, separately, starts a single image upload through
 * QiniuUploadUitls. prepareToken posts the saved login token and passes the reply's "data" string
 * to the listener, which can then hand it to startUploadImage. A failed token request is only
 * logged, and the listener is not called. The upload reports nothing back: success is logged, and
 * progress and errors are dropped.
 */
package com.lanrania.app.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lanrania.app.listener.OnRequestQiniuTokenListener;

import org.json.JSONObject;

public class QINiuTokenUtils {

    public static void prepareToken(OnRequestQiniuTokenListener listener){
    	getToken(listener);
    }

    public static void startUploadImage(String filePath, String pic_token){
		uploadImage(filePath, pic_token);
    }
    
    private static void getToken(final OnRequestQiniuTokenListener listener){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		new HttpUtils().send(HttpRequest.HttpMethod.POST,"https://api.venture-backend.example/up/get_token",params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Lg.i(arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The reply's "data" field is passed on; optString gives an empty string when the
				// field is absent.
				JSONObject jsTmp = GsonUtils.getJSONObject(arg0.result);
				String token = jsTmp.optString("data");
				listener.onRequestQiniuToken(token);
			}
		});
    }

    private static void uploadImage(String filePath, String pic_token){
    	QiniuUploadUitls.getInstance().uploadImage(filePath, pic_token, new QiniuUploadUitls.QiniuUploadUitlsListener() {
			
			@Override
			public void onSucess(String fileUrl) {
				Lg.i("1111111111111"+fileUrl);
			}
			
			@Override
			public void onProgress(int p) {
			}
			
			@Override
			public void onError(int errorCode, String msg) {
			}
		});
    }
}
