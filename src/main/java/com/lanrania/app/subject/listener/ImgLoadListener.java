/*
 * Copies each loaded bitmap into the app's ACache under the key given at construction.
 */
package com.lanrania.app.subject.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanrania.app.ZibenApp;

/**
 * 图片加载完成后以 key 存入 ACache，大图页先用它作占位图。
 */
public class ImgLoadListener extends SimpleImageLoadingListener {

	private String key;

	public ImgLoadListener(String key) {
		this.key = key;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// With a null key or a failed bitmap nothing is cached.
		if (loadedImage != null && key != null) {
			ZibenApp.getInstance().getACache().put(key, loadedImage);
		}
	}
}
