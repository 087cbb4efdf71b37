/*
 * Uploads images to Qiniu storage under generated keys and records each key in a shared list.
 * prapareToken stores the caller's list and asks the backend for an upload token. The listener
 * then receives that token, or null if the request failed, and passes it to uploadImage for each
 * file. uploadImage appends a fresh key to the list, uploads the file, and reports progress, the
 * stored key or an error through the given listener. Every upload of the singleton reuses one
 * UploadManager.
 */
package com.lanrania.app.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.lanrania.app.listener.OnRequestQiniuTokenListener;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class QiniuUploadImagesUitls {
	private UploadManager uploadManager = new UploadManager();
	private static QiniuUploadImagesUitls instance;
	/**
	 * Holds the caller's own list, assigned by reference; it is null until prapareToken runs, and
	 * uploadImage needs it set.
	 */
	private ArrayList<String> images;
	private QiniuUploadImagesUitls() {
	}
	public static QiniuUploadImagesUitls getInstance(){
		if(instance==null){
			instance = new QiniuUploadImagesUitls();
		}
		return instance;
	}


    public void prapareToken(OnRequestQiniuTokenListener listener, ArrayList<String> images){
    	this.images = images;
    	getToken(listener);
    }
    
    public ArrayList<String> getImages(){
    	return this.images;
    }

    public void uploadImage(String filePath,final String pic_token ,final QiniuUploadUitls.QiniuUploadUitlsListener listener){
		String fileUrl = getFileUrlUUID();
		// The key is added before the upload starts, so it stays in the list even when the token
		// is null or the upload fails.
		images.add(fileUrl);
		String key = fileUrl;
		String token = pic_token;
		// A null token, as delivered after a failed token request, ends here with error code -1
		// and no upload.
		if(token==null){
			if (listener != null) {
				listener.onError(-1, "token is null");
			}
		}else{
			uploadManager.put(filePath, key, token,
					new UpCompletionHandler() {
						public void complete(String key, ResponseInfo info,
								JSONObject response) {
							// Only HTTP 200 counts as success; the key reported is the one read
							// back from the response body.
							if (info != null
									&& info.statusCode == HttpURLConnection.HTTP_OK) {
								JSONObject resJson = GsonUtils
										.getJSONObject(response.toString());
								if (listener != null) {
									listener.onSucess(resJson.optString("key"));
								}
							} else {
								if (listener != null) {
									listener.onError(info.statusCode,
											info.error);
								}
							}

						}
					}, new UploadOptions(null, null, false,
							new UpProgressHandler() {
								@Override
								public void progress(String key, double percent) {
									if (listener != null) {
										// percent runs from 0 to 1 and is truncated to a whole
										// percentage, e.g. 0.456 gives 45.
										listener.onProgress((int) (percent * 100));
									}
								}
							}, null)); 			
					}
	}
    
    
    private static void getToken(final OnRequestQiniuTokenListener listener){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginSharePreferences.getToken());
		new HttpUtils().send(HttpRequest.HttpMethod.POST,"https://api.venture-backend.example/up/get_token",params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Lg.i(arg1);
				// Passing null lets uploadImage turn a failed token request into its -1 error.
				listener.onRequestQiniuToken(null);
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> arg0) {
				JSONObject jsTmp = GsonUtils.getJSONObject(arg0.result);
				String token = jsTmp.optString("data");
				listener.onRequestQiniuToken(token);
			}
		});
    }
    
	/**
	 * 获取整合后的图片名字并重新定义规则
	 */
	public  String getFileUrlUUID() {
		// Keys take the form "upload/userlogo/" + name + ".jpg", with the name from getFileName.
		String fileName = "upload/userlogo/"+ getFileName() + ".jpg";
		return fileName;
	}
	/**
	 * 获取当前系统时间生成名称
	 * 
	 * @return
	 */
	private String getFileName() {
		String fileName = null;

		// 获取时间
		Date d = new Date();
		// A 14-digit timestamp to the second, followed by a random 0 to 9999 without zero padding.
		// Names are therefore 15 to 18 digits, and two uploads in the same second collide only
		// when they draw the same number.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		fileName = sdf.format(d);
		// 生成随机数
		Random r = new Random();
		int max = 10000;
		fileName += r.nextInt(max);

		Lg.i("时间格式:" + fileName);
		return fileName;
	}
}
