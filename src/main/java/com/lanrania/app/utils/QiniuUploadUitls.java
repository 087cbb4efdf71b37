/*
 * Uploads one image file through the upload SDK under a generated name and reports success,
 * progress and errors to a listener. A single lazily created instance holds the list of generated
 * names. That list grows with every uploadImage call until clearArray empties it.
 */
package com.lanrania.app.utils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

/**
 * 七牛单张图片上传。uploadImage adds the generated key to getImages() before the upload starts,
 * so a caller can read the key right after the call.
 */
public class QiniuUploadUitls {
	private UploadManager uploadManager = new UploadManager();
	private static QiniuUploadUitls instance;
	private ArrayList<String> images = new ArrayList<String>();

	private QiniuUploadUitls() {
	}

	public static QiniuUploadUitls getInstance() {
		if (instance == null) {
			instance = new QiniuUploadUitls();
		}
		return instance;
	}

	public void clearArray() {
		images.clear();
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void uploadImage(String filePath, final String pic_token,
			final QiniuUploadUitlsListener listener) {
		String key = getFileUrlUUID();
		// The name is recorded before the token check, so it is in getImages() even when the call
		// ends with onError(-1, ...).
		images.add(key);
		if (pic_token == null) {
			if (listener != null) {
				listener.onError(-1, "token is null");
			}
			return;
		}
		uploadManager.put(filePath, key, pic_token, new UpCompletionHandler() {
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// Only HTTP 200 with a response body counts as success. The reported name is the
				// response's key field, or the SDK's key when that field is absent.
				if (info != null && info.statusCode == HttpURLConnection.HTTP_OK
						&& response != null) {
					if (listener != null) {
						listener.onSucess(response.optString("key", key));
					}
				} else {
					if (listener != null) {
						listener.onError(info == null ? -1 : info.statusCode,
								info == null ? "upload failed" : info.error);
					}
				}
			}
		}, new UploadOptions(null, null, false, new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
				if (listener != null) {
					// percent runs from 0 to 1 and is truncated, so 0.456 reports 45.
					listener.onProgress((int) (percent * 100));
				}
			}
		}, null));
	}

	/**
	 * 获取整合后的图片名字
	 */
	private String getFileUrlUUID() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// The name is a 14-digit time stamp to the second plus a random number from 0 to 9999, so
		// two uploads in the same second can get the same name.
		return "upload/userlogo/" + sdf.format(new Date()) + new Random().nextInt(10000) + ".jpg";
	}

	public interface QiniuUploadUitlsListener {
		void onSucess(String fileUrl);

		void onProgress(int percent);

		void onError(int errorCode, String msg);
	}
}
